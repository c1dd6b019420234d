/*
 * One summary row: a required styled header plus an optional tooltip, subheader and value, each
 * styled separately.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import com.google.gson.annotations.SerializedName

data class ValuesModel(
  @SerializedName("header")
  val header: TextStyleModel,
  @SerializedName("tooltip")
  val tooltip: TooltipModel?,
  @SerializedName("subHeader")
  val subHeader: TextStyleModel?,
  @SerializedName("value")
  val value: TextStyleModel?
)
