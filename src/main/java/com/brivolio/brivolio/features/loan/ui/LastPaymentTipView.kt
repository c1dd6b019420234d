/*
 * A ConstraintLayout that fills itself with the last-payment tip layout, whether it is built from
 * code or from XML.
 */
package com.brivolio.brivolio.features.loan.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.brivolio.brivolio.R

open class LastPaymentTipView : ConstraintLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The one- and two-argument constructors chain here with null attributes and style 0, so
     * inflation runs exactly once, whichever constructor is used.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context)
    }

    private fun inflate(context: Context) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.loan_last_payment_tip_view,
            this, true
        )
    }
}
