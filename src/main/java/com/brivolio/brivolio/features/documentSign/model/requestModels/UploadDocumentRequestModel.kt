package com.brivolio.brivolio.features.documentSign.model.requestModels

import com.google.gson.annotations.SerializedName

/**
 * Files uploaded for the purchase of one vehicle, all of one document type.
 */
data class UploadDocumentRequestModel(
    @SerializedName("vehicleId") val vehicleId: Long,
    @SerializedName("type") val type: Int,
    @SerializedName("files") val files: List<DocumentData>
)
