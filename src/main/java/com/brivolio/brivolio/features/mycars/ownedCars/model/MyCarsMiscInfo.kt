/*
 * Builds the display texts for a car order's fulfillment: a plain scheduled label and a styled
 * congratulations message. Both return null unless a fulfillment date and type are present. The
 * congratulations text also requires isCustomerGreen to be exactly true. Its styling depends on
 * fixed character offsets into a fixed message prefix.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.brivolio.brivolio.core.extensions.brivolioCustomDateFormatString
import java.util.Date

data class MyCarsMiscInfo(
    val fulfillment: Fulfillment?,
    val fulfillmentDate: Date?,
    val fulfillmentType: FulfillmentType?,
    val isCartPurchase: Boolean?,
    val isFinanced: Boolean?,
    val isCustomerGreen: Boolean?,
) {
    fun formattedScheduledDateText(): String? {
        val date = fulfillmentDate
        val type = fulfillmentType
        // Direct and Delivery share the delivery label, so a Pickup order gives "PICKUP SCHEDULED"
        // followed by the date in the "M/dd" pattern.
        return if (date == null || type == null) {
            null
        } else "${when (type) {
            FulfillmentType.Direct, FulfillmentType.Delivery -> {
                "DELIVERY SCHEDULED"
            }
            FulfillmentType.Pickup -> {
                "PICKUP SCHEDULED"
            }
        }} ${date.brivolioCustomDateFormatString("M/dd")}"
    }

    fun formattedCongratsText(): SpannableString? {
        val date = fulfillmentDate
        val type = fulfillmentType
        // The != true check rejects both false and null for isCustomerGreen.
        return if (date == null || type == null || isCustomerGreen != true) {
            null
        } else {
            val dateStr = date.brivolioCustomDateFormatString("M/dd")
            val dateMessage = when (type) {
                // Direct has no date message, so the text ends in a trailing space and the second
                // pair of spans covers zero characters.
                FulfillmentType.Direct -> ""
                FulfillmentType.Delivery -> "Expected delivery $dateStr."
                FulfillmentType.Pickup -> "Scheduled for pickup $dateStr."
            }

            val message = "Congratulations, your order is confirmed! $dateMessage"
            SpannableString(message).apply {
                // Bold white "Congratulations" and the trailing date message
                setSpan(StyleSpan(Typeface.BOLD), 0, 15, SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(Color.WHITE), 0, 15, SPAN_EXCLUSIVE_EXCLUSIVE)

                val ddSpanLength = dateMessage.length
                // The prefix "Congratulations, your order is confirmed! " is 42 characters, so
                // dateMessage starts at index 42. Rewording the prefix would shift these offsets.
                // For example, "Expected delivery 3/05." is 23 characters, so its span covers 42
                // to 65.
                setSpan(StyleSpan(Typeface.BOLD), 42, 42 + ddSpanLength, SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(Color.WHITE), 42, 42 + ddSpanLength, SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
