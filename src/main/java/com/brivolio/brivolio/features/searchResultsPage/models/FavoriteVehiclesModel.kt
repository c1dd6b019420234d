/*
 * Holds the vehicles read from the JSON "inventory" array, exposed as vehicles.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

import com.google.gson.annotations.SerializedName

data class FavoriteVehiclesModel(@SerializedName("inventory") val vehicles: List<SearchResultVehicle>)
