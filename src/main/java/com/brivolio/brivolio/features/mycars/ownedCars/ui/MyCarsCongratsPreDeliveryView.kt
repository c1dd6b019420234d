/*
 * A LinearLayout that inflates the pre-delivery congratulations layout on construction and shows
 * styled text that the caller supplies.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.ui

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.brivolio.brivolio.R

class MyCarsCongratsPreDeliveryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context)
    }

    private fun inflate(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.my_cars_congrats_pre_delivery, this, true)
    }

    /**
     * Taking a SpannableString lets the caller's spans, such as styles or colors, reach the
     * TextView unchanged, because the view adds no formatting of its own.
     */
    fun populateView(text: SpannableString) {
        val tvCongratsText = findViewById<TextView>(R.id.tvCongratsText)
        tvCongratsText.text = text
    }
}
