/*
 * Gson-mapped backend maintenance state: whether maintenance mode is on, plus its message.
 */
package com.brivolio.brivolio.features.config

import com.google.gson.annotations.SerializedName

data class MaintenanceModel(
    @SerializedName("isMaintenanceMode")
    val isMaintenanceMode: Boolean,
    @SerializedName("message")
    val message: String
)
