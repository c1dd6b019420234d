/*
 * Text styles a server can assign; Gson maps the lowercase JSON strings onto these constants.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import com.google.gson.annotations.SerializedName

enum class TextStyle {
  @SerializedName("regular")
  REGULAR,

  @SerializedName("bold")
  BOLD,

  @SerializedName("italic")
  ITALIC,

  @SerializedName("highlight")
  HIGHLIGHT
}
