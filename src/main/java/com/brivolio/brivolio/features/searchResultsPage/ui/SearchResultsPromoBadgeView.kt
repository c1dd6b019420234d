/*
 * A LinearLayout that inflates its promo layout into itself when it is built, then lets callers
 * fill in two text views.
 */
package com.brivolio.brivolio.features.searchResultsPage.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.brivolio.brivolio.R

class SearchResultsPromoBadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context)
    }

    private fun inflate(context: Context) {
        // With attachToRoot set to true, the inflated views are added as children of this view
        // rather than returned separately.
        val binding = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding.inflate(R.layout.srp_no_payments_for_90_days_promo_view, this, true)
    }

    /**
     * The title goes to the light text view and content to the primary one; both views are looked
     * up again on each call.
     */
    fun populateView(title: String, content:String) {
        findViewById<TextView>(R.id.tvPromoLightTitle).text = title
        findViewById<TextView>(R.id.tvPromoPrimaryTitle).text = content
    }
}
