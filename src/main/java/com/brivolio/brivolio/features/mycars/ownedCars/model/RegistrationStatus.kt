/*
 * Lists the registration states, each carrying the string the server sends, and decides which of
 * them show registration details.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.google.gson.annotations.SerializedName

enum class RegistrationStatus(val status: String) {
    /**
     * The JSON value differs from the constant name here, so Gson needs this annotation to map it.
     */
    @SerializedName("PAPERWORK_RECEIVED")
    RECEIVED("PAPERWORK_RECEIVED"),
    @SerializedName("PENDING")
    PENDING("PENDING"),
    @SerializedName("NOT_STARTED")
    NOT_STARTED("NOT_STARTED"),
    @SerializedName("SUBMITTED_TO_DMV")
    SUBMITTED_TO_DMV("SUBMITTED_TO_DMV"),
    @SerializedName("COMPLETED")
    COMPLETED("COMPLETED"),
    @SerializedName("ACTION_REQUIRED")
    ACTION_REQUIRED("ACTION_REQUIRED"),
    @SerializedName("NOT_FOUND")
    NOT_FOUND("NOT_FOUND"),
    @SerializedName("TOTAL_LOSS")
    TOTAL_LOSS("TOTAL_LOSS"),
    /**
     * UNKNOWN has no annotation, so Gson matches it by its own name; it is the status in
     * RegistrationContent.defaultValue.
     */
    UNKNOWN("UNKNOWN");

    /**
     * Five states return true; NOT_STARTED, NOT_FOUND, TOTAL_LOSS and UNKNOWN return false.
     */
    fun shouldShowRegistrationInfo() =
        this == RECEIVED || this == PENDING || this == SUBMITTED_TO_DMV || this == COMPLETED ||
                this == ACTION_REQUIRED
}
