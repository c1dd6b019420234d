/*
 * Wraps one VehiclePurchase under the JSON key data in an ApiBaseModel response; data stays null
 * when that key is absent.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class VehiclePurchaseModel(
    @SerializedName("data")
    val data: VehiclePurchase?
) : ApiBaseModel()
