/*
 * Wraps a Profile read from the response's data key, on top of ApiBaseModel.
 */
package com.brivolio.brivolio.features.account.models

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class ProfileResponse(
    @SerializedName("data") val profile: Profile
) : ApiBaseModel()
