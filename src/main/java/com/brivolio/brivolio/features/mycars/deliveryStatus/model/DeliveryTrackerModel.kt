/*
 * One delivery tracker step, read from JSON: a required title, an optional subtitle and a
 * LevelStatus progress state.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import com.google.gson.annotations.SerializedName

data class DeliveryTrackerModel(

    @SerializedName("title")
    val title: String,

    @SerializedName("subTitle")
    val subTitle: String?,

    @SerializedName("levelStatus")
    val levelStatus: LevelStatus
)
