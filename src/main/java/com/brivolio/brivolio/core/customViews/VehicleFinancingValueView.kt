/*
 * A ConstraintLayout that inflates vehicle_financing_value_view as its own children and is used as
 * one labeled value cell.
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivolio.brivolio.R

open class VehicleFinancingValueView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context)
    }

    /**
     * Because init calls this open method, a subclass override runs before that subclass's own
     * property initializers.
     */
    protected open fun inflate(context: Context) {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.vehicle_financing_value_view, this, true)
    }

}
