/*
 * Wraps IdentityVerification under "data"; with no default, code that builds it must supply one.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

class IdentityVerificationResponseModel(
    @SerializedName("data")
    val data: IdentityVerification
) : ApiBaseModel()
