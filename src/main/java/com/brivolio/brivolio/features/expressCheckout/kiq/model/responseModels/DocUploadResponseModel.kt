/*
 * Wraps a FilesUploadedCount under the JSON key "data", defaulting to a zero count.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

class DocUploadResponseModel(
    @SerializedName("data")
    val data: FilesUploadedCount = FilesUploadedCount()
) : ApiBaseModel()
