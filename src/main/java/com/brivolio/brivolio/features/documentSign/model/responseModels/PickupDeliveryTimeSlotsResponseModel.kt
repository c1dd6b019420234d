/*
 * Response wrapper that adds PickupDeliveryTimeSlotsData, read from the "data" key, to
 * ApiBaseModel's fields.
 */
package com.brivolio.brivolio.features.documentSign.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class PickupDeliveryTimeSlotsResponseModel(
    @SerializedName("data")
    val data: PickupDeliveryTimeSlotsData,
) : ApiBaseModel()
