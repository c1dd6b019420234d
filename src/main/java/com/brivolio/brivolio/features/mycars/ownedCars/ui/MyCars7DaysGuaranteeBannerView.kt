/*
 * A LinearLayout banner for the seven-day guarantee. Construction inflates its layout, then the
 * caller calls populateView with a SevenDayGuaranteeContent to fill in the days-left title and
 * wire up the learn-more link.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.mycars.ownedCars.model.SevenDayGuaranteeContent

class MyCars7DaysGuaranteeBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context)
    }

    private fun inflate(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.my_cars_7days_guarantee_banner_view, this, true)
    }

    /**
     * The title is built from daysLeft, so 5 gives "5 Days Left". A tap on learn-more hands the
     * view's context to MiscUtilities.openWebPage, and a later call replaces both the title and
     * the listener.
     */
    fun populateView(sevenDaysGuaranteeContent: SevenDayGuaranteeContent) {
        findViewById<TextView>(R.id.tvRegistrationTitleText).text = "${sevenDaysGuaranteeContent.daysLeft} Days Left"
        findViewById<TextView>(R.id.tv7DaysGuaranteeLearnMore).setOnClickListener {
            MiscUtilities.openWebPage("", context)
        }
    }
}
