/*
 * Response wrapper that extends ApiBaseModel and carries the SoonestTransfer under the JSON key
 * data.
 */
package com.brivolio.brivolio.features.explore.location.models

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class SoonestTransferModel(
    @SerializedName("data")
    val data: SoonestTransfer,
) : ApiBaseModel()
