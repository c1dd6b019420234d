/*
 * Inflates the two buttons in the constructor; populateView makes the view visible and attaches
 * the buttons' listeners, so taps do nothing until populateView has run.
 */
package com.brivolio.brivolio.core.customViews.orderplaced

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.brivolio.brivolio.R
import com.google.android.material.button.MaterialButton

/**
 * The order's edit and cancel buttons; taps go to the delegate set at the time of the tap.
 */
class OPDCallToActionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setCallToActionDelegate is called; taps are ignored while it is null.
     */
    private var callToActionDelegate: IOPDCallToAction? = null

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.opd_call_to_action, this, true)
    }

    fun setCallToActionDelegate(delegate: IOPDCallToAction) {
        callToActionDelegate = delegate
    }

    fun populateView() {
        visibility = View.VISIBLE
        // The listeners read the delegate field at tap time, so a delegate set after populateView
        // still receives taps; calling populateView again only replaces the listeners.
        findViewById<MaterialButton>(R.id.editOrderButton).setOnClickListener {
            callToActionDelegate?.respondToEditClicked()
        }
        findViewById<MaterialButton>(R.id.cancelOrderButton).setOnClickListener {
            callToActionDelegate?.respondToCancelClicked()
        }
    }
}
