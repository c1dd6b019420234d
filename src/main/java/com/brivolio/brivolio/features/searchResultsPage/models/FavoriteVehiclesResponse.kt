/*
 * Reads a vehicle list in two levels: the "data" object holds an "inventory" array, parsed by
 * FavoriteVehiclesModel.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class FavoriteVehiclesResponse(@SerializedName("data") val data: FavoriteVehiclesModel):
    ApiBaseModel()
