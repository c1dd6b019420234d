/*
 * Wraps the list of per-file statuses found under the JSON data key, extending ApiBaseModel.
 */
package com.brivolio.brivolio.features.documentSign.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class DocumentStatusModel(
    @SerializedName("data")
    val data: List<FileStatus>
) : ApiBaseModel()
