/*
 * Groups a vehicle's basics, its feature groups and its warranty into one object that Gson parses.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.google.gson.annotations.SerializedName

/**
 * Each Features entry is one labelled group holding its own Feature list.
 */
data class Details (
    @SerializedName ("basics") val basics: Basics,
    @SerializedName ("features") val features: List<Features>,
    @SerializedName ("warranty") val warranty: Warranty,
){
}
