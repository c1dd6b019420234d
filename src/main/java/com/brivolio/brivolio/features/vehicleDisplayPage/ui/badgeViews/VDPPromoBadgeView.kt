/*
 * A ConstraintLayout that inflates the promo badge layout into itself, after which populateView
 * fills its two text views. The one- and two-argument constructors chain to the three-argument
 * one, so inflation runs exactly once.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui.badgeViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.brivolio.brivolio.R

class VDPPromoBadgeView : ConstraintLayout{
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context)
    }

    private fun inflate(context: Context) {
        val inflater: LayoutInflater =context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.vdp_no_payments_for_90_days_promo_view, this, true)
    }

    /**
     * A null title or content leaves that TextView empty.
     */
    fun populateView(title: String?, content: String?) {
        findViewById<TextView>(R.id.tvPromoLightTitle).text = title
        findViewById<TextView>(R.id.tvPromoPrimaryTitle).text = content
    }
}
