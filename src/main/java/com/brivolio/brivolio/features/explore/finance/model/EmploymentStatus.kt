/*
 * Employment states whose SerializedName tags let Gson read and write the PascalCase wire strings
 * instead of the constant names.
 */
package com.brivolio.brivolio.features.explore.finance.model

import com.google.gson.annotations.SerializedName

enum class EmploymentStatus {
    @SerializedName("SocialSecurity")
    SOCIAL_SECURITY,
    @SerializedName("Unaffected")
    UNAFFECTED,
    @SerializedName("ReducedHours")
    REDUCED_HOURS,
    @SerializedName("Unemployed")
    UNEMPLOYED
}
