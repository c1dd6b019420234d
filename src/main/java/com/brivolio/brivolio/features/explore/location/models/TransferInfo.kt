/*
 * Groups optional pickup, direct-delivery and delivery legs; the property deliveryInfo reads the
 * JSON key delivery.
 */
package com.brivolio.brivolio.features.explore.location.models

import com.google.gson.annotations.SerializedName

data class TransferInfo(
    @SerializedName("pickup")
    val pickup: TransferData?,
    @SerializedName("directDelivery")
    val directDelivery: TransferData?,
    @SerializedName("delivery")
    val deliveryInfo: TransferData?
)
