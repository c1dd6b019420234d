/*
 * Fills a card for a car after purchase. Construction inflates my_cars_post_purchase_card_view
 * into the card, and populateView fills the basic-info child and then sets the loan, notification
 * and registration banners from the model. Unlike the OPD card, nothing is hidden up front. Each
 * branch sets only some visibilities, so any view a branch does not touch keeps its state from the
 * layout or from an earlier call.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.cardview.widget.CardView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsCardInfoModel

class MyCarsPostPurchaseCardView : CardView {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context)
    }

    private fun inflate(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.my_cars_post_purchase_card_view, this, true)
    }

    fun populateView(carInfo: MyCarsCardInfoModel) {
        setupVehicleBasicInfo(carInfo)
        triageVehicleInfo(carInfo)
    }

    private fun setupVehicleBasicInfo(carInfo: MyCarsCardInfoModel) {
        findViewById<MyCarsVehicleBasicInfoView>(R.id.myCarsBasicInfoView).populateView(carInfo)
    }
    private fun triageVehicleInfo(carInfo: MyCarsCardInfoModel) {
        // Only showLoanUnavailable == true counts here, so false and null both take the
        // loan-details path. That path does not change the unavailable view's visibility.
        carInfo.loanInfo?.let {
            if (it.showLoanUnavailable == true) {
                findViewById<LoanUnavailableView>(R.id.myCarsLoanUnavailableView).visibility = View.VISIBLE
                findViewById<MyCarsLoanInfoView>(R.id.myCarsLoanInfoView).visibility = View.GONE
                findViewById<MyCarsNotificationBannerView>(R.id.myCarsNotificationView).visibility = View.GONE
            } else {
                findViewById<MyCarsLoanInfoView>(R.id.myCarsLoanInfoView).visibility = View.VISIBLE
                findViewById<MyCarsLoanInfoView>(R.id.myCarsLoanInfoView).populateView(it)
                // An empty notifications list hides the banner. A non-empty list fills it from
                // notificationsText() and leaves its visibility as it was before.
                if (carInfo.notifications.isEmpty()) {
                    findViewById<MyCarsNotificationBannerView>(R.id.myCarsNotificationView).visibility = View.GONE
                } else {
                    findViewById<MyCarsNotificationBannerView>(R.id.myCarsNotificationView).populateView(carInfo.notificationsText(), null)
                }
            }
        } ?: run {
            // Without loan info, the loan details and the notification banner are hidden. The
            // unavailable view keeps its visibility.
            findViewById<MyCarsLoanInfoView>(R.id.myCarsLoanInfoView).visibility = View.GONE
            findViewById<MyCarsNotificationBannerView>(R.id.myCarsNotificationView).visibility = View.GONE
        }

        // The registration banner is set both ways here, so repeated calls with a changing status
        // keep it in step.
        if (carInfo.registrationStatusInfo.status.shouldShowRegistrationInfo()) {
            findViewById<MyCarsRegistrationNotificationView>(R.id.myCarsRegistrationStatusBannerView).visibility = View.VISIBLE
            findViewById<MyCarsRegistrationNotificationView>(R.id.myCarsRegistrationStatusBannerView).populateView(carInfo.registrationStatusInfo)
        } else {
            findViewById<MyCarsRegistrationNotificationView>(R.id.myCarsRegistrationStatusBannerView).visibility = View.GONE
        }
    }
}
