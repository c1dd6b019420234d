/*
 * Gson maps the JSON strings disabled, enabled and gone onto these three button states.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import com.google.gson.annotations.SerializedName

enum class ButtonState {
    @SerializedName("disabled")
    Disabled,

    @SerializedName("enabled")
    Enabled,

    @SerializedName("gone")
    Gone,
}
