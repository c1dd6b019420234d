/*
 * Gson model pairing a partner's header, body, logo, call to action and disclaimer with the
 * referral they belong to.
 */
package com.brivolio.brivolio.features.documentSign.model.responseModels

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, an empty instance with an empty nested InsuranceReferral
 * can be built without arguments.
 */
data class InsuranceReferralDetails(
    @SerializedName("partnerName")
    val partnerName: String = "",
    @SerializedName("header")
    val header: String = "",
    @SerializedName("body")
    val body: String = "",
    @SerializedName("logo")
    val logo: String = "",
    @SerializedName("callToAction")
    val callToAction: String = "",
    @SerializedName("disclaimer")
    val disclaimer: String = "",
    @SerializedName("insuranceReferral")
    val insuranceReferral: InsuranceReferral = InsuranceReferral()
)
