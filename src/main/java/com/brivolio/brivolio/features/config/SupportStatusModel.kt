/*
 * Gson model joining the support, maintenance and flags sections. Only flags is declared nullable.
 */
package com.brivolio.brivolio.features.config

import com.google.gson.annotations.SerializedName

data class SupportStatusModel(
        @SerializedName("support") val support: SupportModel,
        @SerializedName("maintenance") val maintenance: MaintenanceModel,
        @SerializedName("flags") val flags: MaintenanceFlags?
)
