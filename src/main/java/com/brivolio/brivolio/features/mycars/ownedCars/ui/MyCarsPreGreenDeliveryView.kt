/*
 * Wraps the pre-green delivery layout in a ConstraintLayout, inflated into itself at construction
 * with attachToRoot true, and exposes one setter for its delivery text.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.brivolio.brivolio.R

class MyCarsPreGreenDeliveryView : ConstraintLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context)
    }

    private fun inflate(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.my_cars_pre_green_delivery_view, this, true)
    }

    /**
     * This takes a non-null String. The OPD card sets tvDeliveryText directly instead, so that it
     * can pass a nullable date.
     */
    fun populateView(text: String) {
        findViewById<TextView>(R.id.tvDeliveryText).text = text
    }
}
