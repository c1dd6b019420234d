/*
 * Shows the scheduled fulfillment date, time and address for one vehicle summary and passes
 * reschedule taps to a delegate. The view inflates opd_schedule_info into itself when it is built.
 * populateView then fills and relabels the fields and wires the reschedule button. If
 * scheduleActionDelegate is still null when the button is tapped, the tap only logs an analytics
 * event.
 */
package com.brivolio.brivolio.core.customViews.orderplaced

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.extensions.deliveryAddress
import com.brivolio.brivolio.core.extensions.deliveryType
import com.brivolio.brivolio.core.extensions.scheduledFulfillmentDate
import com.brivolio.brivolio.core.extensions.scheduledFulfillmentTime
import com.brivolio.brivolio.core.extensions.scheduledFulfillmentTimeZoneAbbr
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehicleDeliveryType

class OPDScheduleView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives reschedule taps. It can be set or replaced at any time because the click listener
     * reads it only when a tap happens.
     */
    var scheduleActionDelegate: IOPDScheduleAction? = null

    init {
        inflate(context)
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, which every
     * findViewById call below relies on.
     */
    private fun inflate(context: Context) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.opd_schedule_info, this, true)
    }

    fun hide(){
        visibility = View.GONE
    }

    /**
     * Can be called again with another vehicle. Each call replaces the button's listener, so a tap
     * reports the latest vehicle's time zone.
     */
    fun populateView(vehicle: MyCarSummary){
        updateHeader(vehicle)
        setClickListener(vehicle)
    }

    private fun setClickListener(vehicle: MyCarSummary){
        findViewById<TextView>(R.id.rescheduleTV).setOnClickListener {
            BrivolioAnalyticsService.getInstance().logEvent("Delivery Status - Reschedule - Button Tap")
            // Falls back to "MST" when the vehicle has no time-zone abbreviation.
            scheduleActionDelegate?.respondToRescheduleClicked(vehicle.scheduledFulfillmentTimeZoneAbbr() ?: "MST")
        }
    }

    private fun updateHeader(vehicle: MyCarSummary) {
        // A null or blank date or time hides the whole time/date block. No other field is touched
        // in that case, so each keeps whatever the layout or an earlier call set.
        if (vehicle.scheduledFulfillmentDate().isNullOrBlank() ||
                vehicle.scheduledFulfillmentTime().isNullOrBlank()) {
            findViewById<LinearLayout>(R.id.timeDateLayout).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.deliveryDate).text = vehicle.scheduledFulfillmentDate()
            findViewById<TextView>(R.id.deliveryDate).visibility = View.VISIBLE
            findViewById<TextView>(R.id.deliveryDatePromptLabel).visibility = View.VISIBLE

            findViewById<TextView>(R.id.deliveryTime).text = vehicle.scheduledFulfillmentTime()
            findViewById<TextView>(R.id.deliveryTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.deliveryTimePromptLabel).visibility = View.VISIBLE

            // An empty address hides both its label and its value. A non-empty address only sets
            // the text and does not make the views visible again, so a hide from an earlier call
            // is not undone.
            if (vehicle.deliveryAddress().isEmpty()) {
                findViewById<TextView>(R.id.deliveryAddressPromptLabel).visibility = View.GONE
                findViewById<TextView>(R.id.deliveryAddress).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.deliveryAddress).text = vehicle.deliveryAddress()
            }

            // Pickup swaps the prompts and the button text for pickup wording. Null or
            // DirectDelivery hides the time/date block even though it was just filled. Any other
            // type keeps the layout's default labels.
            when (vehicle.deliveryType()) {
                VehicleDeliveryType.Pickup -> {
                    findViewById<TextView>(R.id.deliveryAddressPromptLabel).text = MiscUtilities.getString(R.string.pickup_address)
                    findViewById<TextView>(R.id.deliveryDatePromptLabel).text = MiscUtilities.getString(R.string.pickup_date)
                    findViewById<TextView>(R.id.deliveryTimePromptLabel).text = MiscUtilities.getString(R.string.pickup_time)
                    findViewById<TextView>(R.id.rescheduleTV).text = MiscUtilities.getString(R.string.reschedule_pickup)
                }
                null, VehicleDeliveryType.DirectDelivery -> {
                    findViewById<LinearLayout>(R.id.timeDateLayout).visibility = View.GONE
                }
                else -> {}
            }
        }
    }
}
