/*
 * Shows a vehicle card header inside a ConstraintLayout, made of year and make, model, trim, a
 * round vehicle image, a notification count badge and an optional delivered line. init inflates
 * the layout and picks light or dark text and icon colours from the first styled attribute.
 * populateView then fills every field from a MyCarsCardInfoModel, and the model's data decides
 * which optional parts are shown.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.core.utilities.svgHelpers.GlideApp
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsCardInfoModel

import kotlinx.android.synthetic.main.my_cars_basic_info_view.view.*

class MyCarsVehicleBasicInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                           defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Attaches the inflated layout to this view, so the synthetic view references used in
    // populateView resolve only after init has run.
    private fun inflate(context: Context, typedArray: TypedArray) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.my_cars_basic_info_view, this, true)
        // The styleable's first attribute switches to the dark colour scheme
        if (typedArray.getBoolean(0, false)) {
            this.tvCarTitle.setTextColor(MiscUtilities.getColor(R.color.white))
            this.tvCarTitle2.setTextColor(MiscUtilities.getColor(R.color.white))
            this.tvCarSubTitle.setTextColor(MiscUtilities.getColor(R.color.link_water))
            this.tvDeliveredTitle.setTextColor(MiscUtilities.getColor(R.color.white))
            this.ivDeliveredCheckMark.setColorFilter(MiscUtilities.getColor(R.color.white))
        } else {
            this.tvCarTitle.setTextColor(MiscUtilities.getColor(R.color.dark_navy_blue))
            this.tvCarTitle2.setTextColor(MiscUtilities.getColor(R.color.dark_navy_blue))
            this.tvCarSubTitle.setTextColor(MiscUtilities.getColor(R.color.cadet_blue))
            this.tvDeliveredTitle.setTextColor(MiscUtilities.getColor(R.color.dark_navy_blue))
            this.ivDeliveredCheckMark.setColorFilter(MiscUtilities.getColor(R.color.dark_navy_blue))
        }
    }

    fun populateView(cardInfo: MyCarsCardInfoModel) {
        val myCarsCardDataModel = cardInfo.vehicle
        // Joins year and make with a single space, so year 2019 and make "Foo" give "2019 Foo",
        // and the model goes on the second title line.
        tvCarTitle.text = """${myCarsCardDataModel.year} ${myCarsCardDataModel.make}"""
        tvCarTitle2.text = myCarsCardDataModel.model
        tvCarSubTitle.text = myCarsCardDataModel.trim.toString()
        // Glide loads the exterior image into ivCarIcon, shows the default car icon as a
        // placeholder and crops the result to a circle.
        GlideApp.with(context).load(myCarsCardDataModel.exteriorImage).placeholder(R.drawable.ic_car_default_icon).circleCrop().into(ivCarIcon)
        // The badge shows the number of notifications, so three notifications give "3". With none
        // the badge is made INVISIBLE, which still reserves its space, unlike the GONE used for
        // the delivered row.
        val alertCount = cardInfo.notifications.size
        if (alertCount > 0) {
            warningAlertLayout.visibility = VISIBLE
            warningBadgeTV.text = alertCount.toString()
        } else warningAlertLayout.visibility = INVISIBLE

        // A null from deliveredText removes the delivered row entirely. Any other value is shown
        // as its title.
        val deliveredContent = cardInfo.deliveredText()
        if (deliveredContent != null) {
            deliveredContentContainer.visibility = VISIBLE
            tvDeliveredTitle.text = deliveredContent
        } else {
            deliveredContentContainer.visibility = GONE
        }
    }

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.MyCarsVehicleBasicInfoView)
        inflate(context, attributes)
    }
}
