/*
 * Wraps a DashBoardResponse under the JSON key "data", defaulting to an empty one, on top of
 * ApiBaseModel.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

class DashBoardResponseModel(
    @SerializedName("data")
    val data: DashBoardResponse = DashBoardResponse()
) : ApiBaseModel()
