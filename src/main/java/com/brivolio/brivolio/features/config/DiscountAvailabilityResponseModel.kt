package com.brivolio.brivolio.features.config

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

/***
 *
 * Response model for the discount availability request
 */

data class DiscountAvailabilityResponseModel (
    @SerializedName("data")
    val data :DiscountAvailabilityModel
) : ApiBaseModel()
