/*
 * One transfer leg: its route, a Joda DateTime read from utcDateTime and a description, all
 * declared non-null.
 */
package com.brivolio.brivolio.features.explore.location.models

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class TransferData(
    @SerializedName("route")
    val route: TransferRoute,
    @SerializedName("utcDateTime")
    val utcDateTime: DateTime,
    @SerializedName("description")
    val description: String
)
