/*
 * Wraps one HaulerLocationModel, found under the JSON "data" key, in an ApiBaseModel response.
 */
package com.brivolio.brivolio.features.tracker.model

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class HaulerLocationUpdateApiModel(
    @SerializedName("data")
    val data: HaulerLocationModel
):ApiBaseModel()
