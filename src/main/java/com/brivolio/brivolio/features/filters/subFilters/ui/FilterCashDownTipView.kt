/*
 * Custom ConstraintLayout that inflates the cash-down tip layout into itself when it is
 * constructed. The one- and two-argument constructors pass null attributes and style 0 to the
 * three-argument one.
 */
package com.brivolio.brivolio.features.filters.subFilters.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivolio.brivolio.R

open class FilterCashDownTipView: ConstraintLayout {
    constructor(context:Context) : this(context, null)

    constructor(context:Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context:Context, attributeSet: AttributeSet?, styleTheme:Int) : super(context, attributeSet, styleTheme){
        inflate(context)
    }

    /**
     * attachToRoot is true, so the inflated children are added to this view, and each extra call
     * adds another copy.
     */
    protected fun inflate(context: Context){
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.filter_cash_down_tip_content_view, this, true)
    }
}
