/*
 * Holds one vehicle's registration progress as read by Gson from the JSON keys named in the
 * annotations, with a companion factory giving a placeholder instance.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.google.gson.annotations.SerializedName

import java.net.URL

data class RegistrationContent(
    @SerializedName("status")
    var status: RegistrationStatus,
    @SerializedName("completed")
    var completed: Boolean,
    @SerializedName("completedOn")
    var completedOn: String?,
    @SerializedName("hasTrackingInformation")
    var hasTrackingInformation: Boolean,
    @SerializedName("daysLeft")
    var daysLeft: Int,
    @SerializedName("trackingInformation")
    var trackingInformation: TrackingInfo?,
    @SerializedName("isSelfRegistered")
    var isSelfRegistered: Boolean = false,
    @SerializedName("extendedTOPDocument")
    var extendedTOPDocument: URL?
) {
    companion object {
        /**
         * The placeholder's status is UNKNOWN, which makes shouldShowRegistrationInfo return
         * false; it also sets completed to true and daysLeft to -1, and leaves completedOn empty
         * and tracking and the document URL null.
         */
        fun defaultValue() = RegistrationContent(
            RegistrationStatus.UNKNOWN,
            true,
            "",
            false,
            -1,
            null,
            isSelfRegistered = false,
            extendedTOPDocument = null
        )
    }
}
