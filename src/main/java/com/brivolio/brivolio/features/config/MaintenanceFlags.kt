package com.brivolio.brivolio.features.config

import com.google.gson.annotations.SerializedName

/*
    Uses the SerializedName annotation to name fields same as the fields received in backend json
 */
data class MaintenanceFlags(
    @SerializedName("locationMaintenance")
    val locationMaintenance: SupportStatusFlagInfo?,
    @SerializedName("banner_default")
    val bannerDefault: SupportStatusFlagInfo?,
    @SerializedName("banner_loans")
    val bannerLoans: SupportStatusFlagInfo?,
    @SerializedName("banner_covid19")
    val bannerCovid19: SupportStatusFlagInfo?,
    @SerializedName("banner_covid19With90daysPromo")
    val bannerCovid19With90daysPromo: SupportStatusFlagInfo?,
    @SerializedName("banner_srp")
    val bannerSRP: SupportStatusFlagInfo?,
    @SerializedName("fordstore_2020_07_06")
    val certifiedFord: SupportStatusFlagInfo?,
    @SerializedName("prequalification_attestation")
    val preQualificationAttestation: SupportStatusFlagInfo?
)
