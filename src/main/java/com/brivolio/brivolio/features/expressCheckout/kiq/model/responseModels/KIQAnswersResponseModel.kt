/*
 * Wraps a KiqAnswersResponse under the JSON key "data", which has no default value.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

class KIQAnswersResponseModel(
    @SerializedName("data")
    val data: KiqAnswersResponse
) : ApiBaseModel()
