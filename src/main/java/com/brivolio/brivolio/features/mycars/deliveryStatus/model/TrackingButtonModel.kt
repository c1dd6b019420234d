/*
 * Button description holding a state, a label and an optional warning, which Gson fills from the
 * matching JSON keys.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import com.google.gson.annotations.SerializedName

data class TrackingButtonModel(
  @SerializedName("buttonState")
  val buttonState: ButtonState,
  @SerializedName("buttonText")
  val buttonText: String,
  @SerializedName("buttonWarning")
  val buttonWarning: String?
)
