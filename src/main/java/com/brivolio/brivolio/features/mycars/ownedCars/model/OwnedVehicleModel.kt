/*
 * Wraps the list of OwnedVehicle records read from a response's "data" field.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class OwnedVehicleModel(
    @SerializedName("data")
    val data: List<OwnedVehicle>
) : ApiBaseModel()
