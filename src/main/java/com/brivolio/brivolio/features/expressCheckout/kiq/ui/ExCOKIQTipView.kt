/*
 * A ConstraintLayout that inflates kiq_tip_view into itself; every constructor chains to the
 * three-argument one, so inflation runs once per instance.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivolio.brivolio.R

class ExCOKIQTipView : ConstraintLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context)
    }

    private fun inflate(context: Context) {
        with(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater) {
            // Inside with, this is the inflater, so the view is named explicitly; attachToRoot
            // true makes the layout's views children of this view.
            inflate(R.layout.kiq_tip_view, this@ExCOKIQTipView, true)
        }
    }
}
