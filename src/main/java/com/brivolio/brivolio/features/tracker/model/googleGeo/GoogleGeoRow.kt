/*
 * One row of the distance response, holding its list of elements.
 */
package com.brivolio.brivolio.features.tracker.model.googleGeo

import com.google.gson.annotations.SerializedName

data class GoogleGeoRow(
    @SerializedName("elements")
    val elements: List<GoogleGeoElement>
)
