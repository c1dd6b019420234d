/*
 * Text fragment with its TextStyle and an optional indent flag, read by Gson.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import com.google.gson.annotations.SerializedName

data class TextStyleModel(
  @SerializedName("text")
  val text: String,
  @SerializedName("style")
  val style: TextStyle,
  @SerializedName("indent")
  val indent: Boolean?
)
