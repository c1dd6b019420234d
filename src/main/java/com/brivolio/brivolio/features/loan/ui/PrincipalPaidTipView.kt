/*
 * Custom ConstraintLayout that shows the principal-paid tip; every constructor chains to the
 * three-argument one, which inflates the tip layout into this view.
 */
package com.brivolio.brivolio.features.loan.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivolio.brivolio.R

open class PrincipalPaidTipView : ConstraintLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context)
    }

    private fun inflate(context: Context) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing true attaches the inflated views as children of this view, so no further addView
        // call is needed.
        layoutInflater.inflate(R.layout.loan_principal_paid_tip_view, this, true)
    }
}
