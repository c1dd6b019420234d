/*
 * Wraps Questions under the JSON key "data"; unlike the dashboard wrappers, it has no default.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

class KIQQuestionsResponseModel(
    @SerializedName("data")
    val data: Questions
) : ApiBaseModel()
