/*
 * Holds the vehicle display page payload, which Gson reads from the JSON "data" key, inside
 * ApiBaseModel.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class VehicleDisplayPageResponse(
        @SerializedName("data")
        val vehicleDisplayPageData: VehicleDisplayPageData
) : ApiBaseModel()
