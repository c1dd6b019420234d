/*
 * Wraps a single vehicle, read from the JSON "data" key, in an ApiBaseModel subtype.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class FavoriteVehicleResponse(@SerializedName("data") val data: SearchResultVehicle):
    ApiBaseModel()
