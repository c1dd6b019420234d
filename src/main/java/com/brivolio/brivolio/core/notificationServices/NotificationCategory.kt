/*
 * Lists the push notification categories the app recognizes, each tied to the string it arrives
 * under, and gives each an Android notification channel and a title. getCategory turns an incoming
 * string into a constant, or returns null when the string is unknown. The dispatcher then reads
 * channel from that constant. Gson uses the SerializedName annotations to map the same strings to
 * and from JSON.
 */
package com.brivolio.brivolio.core.notificationServices

import android.app.NotificationChannel
import android.app.NotificationManager
import com.brivolio.brivolio.core.utilities.MiscUtilities
import android.os.Build

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.google.gson.annotations.SerializedName

enum class NotificationCategory(val category:String) {
    @SerializedName("StartJourney")
    StartJourney("StartJourney"),

    @SerializedName("EndJourney")
    EndJourney("EndJourney"),

    @SerializedName("Recall")
    Recall("Recall"),

    @SerializedName("OrderPlaced")
    OrderPlaced("OrderPlaced"),

    @SerializedName("Loan")
    Loan("Loan"),

    @SerializedName("Warranty")
    Warranty("Warranty"),

    @SerializedName("CustomerCommunication")
    CustomerCommunication("CustomerCommunication");

    companion object{
        /**
         * Matching is exact and case-sensitive, so "Recall" gives Recall but "recall" or " Recall"
         * gives null. Each branch's string equals the constant's category value and its JSON name,
         * so a new constant needs a branch here too.
         */
        fun getCategory(category: String): NotificationCategory? {
            when(category) {
                "StartJourney" -> return StartJourney
                "EndJourney" -> return EndJourney
                "Recall" -> return Recall
                "OrderPlaced" -> return OrderPlaced
                "Loan" -> return Loan
                "Warranty" -> return Warranty
                "CustomerCommunication" -> return CustomerCommunication
            }
            // Reached only when no branch matched, which the dispatcher treats as an unrecognized
            // category.
            return null
        }
    }

    /**
     * The cutoff comes from BrivolioConstants rather than a literal level, so this flag follows
     * whatever that constant holds.
     */
    private val isBuildVersionBelow26: Boolean
        get() = Build.VERSION.SDK_INT < BrivolioConstants.notificationWithChannelLowestRequirement

    // Null on platform versions without notification channels
    val channel: NotificationChannel?
        get() {
            // A new NotificationChannel object is built on every read and nothing is cached, so
            // two reads never return the same instance.
            var channel: NotificationChannel? = null
            if (!isBuildVersionBelow26) {
                when (this) {
                    // StartJourney and EndJourney share the channel id "Delivery", so a user who
                    // silences one in system settings silences both. Every channel uses its id as
                    // its visible name and high importance.
                    StartJourney,
                    EndJourney -> channel = NotificationChannel(
                        "Delivery",
                        "Delivery",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    Recall -> channel = NotificationChannel(
                        "Recall",
                        "Recall",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    OrderPlaced -> channel = NotificationChannel(
                        "Order Placed",
                        "Order Placed",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    Loan -> channel = NotificationChannel(
                        "Loan",
                        "Loan",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    Warranty -> channel = NotificationChannel(
                        "Warranty",
                        "Warranty",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    CustomerCommunication -> channel = NotificationChannel(
                        "CustomerCommunication",
                        "CustomerCommunication",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                }
            }
            return channel
        }

    /**
     * The text is looked up through MiscUtilities on each read. The when has no else branch, so
     * adding a constant fails to compile until it gets a title here.
     */
    val notificationTitle: String
        get() = when(this) {
            StartJourney -> MiscUtilities.getString(R.string.notification_title_delivery_starting)
            EndJourney -> MiscUtilities.getString(R.string.notification_title_delivery_arrived)
            Recall -> MiscUtilities.getString(R.string.notification_title_recall_issued)
            OrderPlaced -> MiscUtilities.getString(R.string.notification_title_order_not_confirmed)
            Loan -> MiscUtilities.getString(R.string.notification_title_payment_due_soon)
            Warranty -> MiscUtilities.getString(R.string.notification_title_warranty)
            CustomerCommunication -> MiscUtilities.getString(R.string.notification_title_customer_communication)
        }
}
