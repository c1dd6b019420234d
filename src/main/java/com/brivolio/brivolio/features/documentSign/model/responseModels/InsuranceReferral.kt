/*
 * Gson model for an insurance referral tied to a provider, a territory and a vehicle.
 */
package com.brivolio.brivolio.features.documentSign.model.responseModels

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to an empty string, so a no-argument constructor exists for the default in
 * InsuranceReferralDetails.
 */
data class InsuranceReferral(
    @SerializedName("referralId")
    val referralId: String = "",
    @SerializedName("referralUrl")
    val referralUrl: String = "",
    @SerializedName("providerName")
    val providerName: String = "",
    @SerializedName("territoryName")
    val territoryName: String = "",
    @SerializedName("vehicleId")
    val vehicleId: String = "",
)
