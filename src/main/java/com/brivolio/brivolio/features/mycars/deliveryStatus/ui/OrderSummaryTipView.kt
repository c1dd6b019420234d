/*
 * Builds a self-contained tooltip view from a TooltipModel at construction time. It inflates its
 * layout into itself, sets the tip text, and either hides the link or wires it to open the tip's
 * page.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.TooltipModel

/**
 * The tooltip of an order summary value: its text and, when the tip has both, a link to its page.
 */
class OrderSummaryTipView(context: Context, tooltip: TooltipModel) : ConstraintLayout(context) {

    /**
     * Inflating with attachToRoot true makes this ConstraintLayout the parent of the layout's
     * views, so the findViewById calls below find them.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.opd_summary_tip_view, this, true)
        findViewById<TextView>(R.id.tipTextView).text = tooltip.tipText
        val link = findViewById<TextView>(R.id.tipLinkTextView)
        // The URL is copied to a local val so its smart cast to non-null holds inside the click
        // lambda.
        val url = tooltip.tipUrl
        // Either part missing hides the link; for example, an empty tipLinkText with a URL present
        // still hides it.
        if (tooltip.tipLinkText.isNullOrEmpty() || url == null) {
            link.visibility = View.GONE
        } else {
            link.text = tooltip.tipLinkText
            link.setOnClickListener { MiscUtilities.openWebPage(url.toString(), context) }
        }
    }
}
