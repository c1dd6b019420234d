/*
 * Fills a card for a car in its OPD phase. The constructors inflate my_cars_opd_card_view into the
 * card itself. populateView fills the basic-info child first and then triages the banners: it
 * hides all five, shows at most one chosen by getOPDMode(), and may then show the registration
 * banner as well. Each display helper hides the banners again before showing its own, so at most
 * one mode banner is visible after any call. Children are looked up by id on every use, so the
 * layout must contain each id used here, or the calls on the lookup result throw.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.ui

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.mycars.ownedCars.model.FulfillmentType
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsCardInfoModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.OPDCardMode
import com.brivolio.brivolio.features.mycars.ownedCars.model.SevenDayGuaranteeContent

class MyCarsOPDCardView : CardView {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The two shorter constructors chain into this one, so inflation runs exactly once however the
     * view is created, including from XML with attributes.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context)
    }

    private fun inflate(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the layout's views become children of this card, and the
        // findViewById calls below resolve against it.
        inflater.inflate(R.layout.my_cars_opd_card_view, this, true)
    }

    /**
     * This can be called again with a new model, because triage resets the banner visibilities on
     * each call. The basic info is always filled before the banners are chosen.
     */
    fun populateView(carInfo: MyCarsCardInfoModel) {
        setupVehicleBasicInfo(carInfo)
        triageVehicleInfo(carInfo)
    }

    private fun setupVehicleBasicInfo(carInfo: MyCarsCardInfoModel) {
        findViewById<MyCarsVehicleBasicInfoView>(R.id.myCarsBasicInfoView).populateView(carInfo)
    }

    private fun triageVehicleInfo(carInfo: MyCarsCardInfoModel) {
        // Every banner is hidden first, so a null opdMode leaves no mode banner visible.
        hideAllSubViewsOtherThanVehicleInfo()
        // For example, GreenCustomer shows only the congrats banner, filled from
        // miscInfo.formattedCongratsText(), and In7DayPurchasePeriod shows only the guarantee
        // banner.
        carInfo.getOPDMode()?.let {
            when (it) {
                OPDCardMode.In7DayPurchasePeriod -> {
                    display7DaysGuaranteeInfo(carInfo.sevenDaysGuaranteeInfo)
                }
                OPDCardMode.GreenCustomer -> {
                    displayCongratsPreDeliveryPickup(carInfo.miscInfo.formattedCongratsText())
                }
                OPDCardMode.Scheduled -> {
                    // fulfillmentType must be set in Scheduled mode, since !! throws on null.
                    // Pickup chooses the pickup banner, and any other value chooses the delivery
                    // banner; both get the same formatted scheduled date.
                    if (carInfo.miscInfo.fulfillmentType!! == FulfillmentType.Pickup) {
                        displayOPDScheduledPickup(carInfo.miscInfo.formattedScheduledDateText())
                    } else {
                        displayOPDScheduledDelivery(carInfo.miscInfo.formattedScheduledDateText())
                    }
                }
                else -> {
                    // Other modes show no extra banner
                }
            }
        }

        // This only ever makes the banner visible. A false check leaves the banner hidden.
        if (carInfo.registrationStatusInfo.status.shouldShowRegistrationInfo()) {
            // This has to run after the mode helpers, because each of them calls
            // hideAllSubViewsOtherThanVehicleInfo(), which would hide this banner again.
            findViewById<MyCarsRegistrationNotificationView>(R.id.myCarsRegistrationNotificationBannerView).visibility = View.VISIBLE
            findViewById<MyCarsRegistrationNotificationView>(R.id.myCarsRegistrationNotificationBannerView).populateView(carInfo.registrationStatusInfo)
        }
    }

    /**
     * A null text still shows the congrats banner but skips populateView, so the banner keeps
     * whatever content the layout or an earlier call gave it.
     */
    private fun displayCongratsPreDeliveryPickup(text: SpannableString?) {
        hideAllSubViewsOtherThanVehicleInfo()
        findViewById<MyCarsCongratsPreDeliveryView>(R.id.myCarsCongratsPreDeliveryView).visibility = View.VISIBLE
        text?.let {
            findViewById<MyCarsCongratsPreDeliveryView>(R.id.myCarsCongratsPreDeliveryView).populateView(it)
        }
    }

    private fun displayOPDScheduledDelivery(text: String?) {
        hideAllSubViewsOtherThanVehicleInfo()
        findViewById<MyCarsPreGreenDeliveryView>(R.id.myCarsPreGreenDeliveryView).visibility = View.VISIBLE
        // This writes straight to the child's tvDeliveryText rather than calling its populateView,
        // which takes only a non-null String. A null date therefore leaves the text empty instead
        // of failing.
        findViewById<MyCarsPreGreenDeliveryView>(R.id.myCarsPreGreenDeliveryView).findViewById<TextView>(R.id.tvDeliveryText).text = text
    }

    private fun displayOPDScheduledPickup(text: String?) {
        hideAllSubViewsOtherThanVehicleInfo()
        findViewById<MyCarsPreGreenPickupView>(R.id.myCarsPreGreenPickupView).visibility = View.VISIBLE
        // This sets tvPickupText directly for the same reason as the delivery case, so a null date
        // gives empty text.
        findViewById<MyCarsPreGreenPickupView>(R.id.myCarsPreGreenPickupView).findViewById<TextView>(R.id.tvPickupText).text = text
    }

    private fun display7DaysGuaranteeInfo(sevenDayGuaranteeContent: SevenDayGuaranteeContent) {
        hideAllSubViewsOtherThanVehicleInfo()
        findViewById<MyCars7DaysGuaranteeBannerView>(R.id.myCars7DaysGuaranteeView).visibility = View.VISIBLE
        findViewById<MyCars7DaysGuaranteeBannerView>(R.id.myCars7DaysGuaranteeView).populateView(sevenDayGuaranteeContent)
    }

    /**
     * The basic-info child is left alone. GONE also removes each banner from layout space, so
     * hidden banners add no blank height to the card.
     */
    private fun hideAllSubViewsOtherThanVehicleInfo() {
        findViewById<MyCarsCongratsPreDeliveryView>(R.id.myCarsCongratsPreDeliveryView).visibility = View.GONE
        findViewById<MyCarsPreGreenDeliveryView>(R.id.myCarsPreGreenDeliveryView).visibility = View.GONE
        findViewById<MyCarsPreGreenPickupView>(R.id.myCarsPreGreenPickupView).visibility = View.GONE
        findViewById<MyCarsRegistrationNotificationView>(R.id.myCarsRegistrationNotificationBannerView).visibility = View.GONE
        findViewById<MyCars7DaysGuaranteeBannerView>(R.id.myCars7DaysGuaranteeView).visibility = View.GONE
    }
}
