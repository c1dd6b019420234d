/*
 * Response after uploading documents, carrying the contract-signed and document statuses as plain
 * strings read from keys of the same names.
 */
package com.brivolio.brivolio.features.documentSign.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class UploadDocumentsModel(
    @SerializedName("contractSignedStatus")
    val contractSignedStatus: String,
    @SerializedName("documentStatus")
    val documentStatus: String
) : ApiBaseModel()
