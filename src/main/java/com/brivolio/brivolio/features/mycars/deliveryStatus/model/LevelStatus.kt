/*
 * Gson maps the JSON values pending, inProgress and completed here; each constant also keeps that
 * string in status.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import com.google.gson.annotations.SerializedName

enum class LevelStatus(val status: String) {
    @SerializedName("pending")
    Pending("pending"),

    @SerializedName("inProgress")
    InProgress("inProgress"),

    @SerializedName("completed")
    Completed("completed");
}
