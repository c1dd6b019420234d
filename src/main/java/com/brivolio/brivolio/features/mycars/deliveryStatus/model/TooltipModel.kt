/*
 * Tooltip text with an optional link label and target, where Gson parses tipUrl into java.net.URL.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import com.google.gson.annotations.SerializedName
import java.net.URL

data class TooltipModel(
  @SerializedName("tipText")
  val tipText: String,
  @SerializedName("tipLinkText")
  val tipLinkText: String?,
  @SerializedName("tipUrl")
  val tipUrl: URL?
)
