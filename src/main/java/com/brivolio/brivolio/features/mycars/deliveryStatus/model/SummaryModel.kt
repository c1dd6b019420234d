/*
 * Titled group of ValuesModel rows, which Gson maps from JSON keys.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import com.google.gson.annotations.SerializedName

data class SummaryModel(
  @SerializedName("title")
  val title: String,
  @SerializedName("values")
  val values: List<ValuesModel>
)
