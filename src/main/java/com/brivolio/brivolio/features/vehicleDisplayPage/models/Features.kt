/*
 * Pairs a label with the list of Feature entries that Details nests under it.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.google.gson.annotations.SerializedName

data class Features (
  @SerializedName("label") val label: String,
  @SerializedName("feature") val feature: List<Feature>
) {
}
