/*
 * Gson model for one document file's review state, linking the file to a document, a purchase
 * group and that group's document entry.
 */
package com.brivolio.brivolio.features.documentSign.model.responseModels

import com.google.gson.annotations.SerializedName

/**
 * individualStatus and documentTypeKey are plain strings rather than enums, so Gson accepts any
 * value the server sends.
 */
data class FileStatus(
    @SerializedName("fileName")
    val fileName: String,
    @SerializedName("documentId")
    val documentId: Int,
    @SerializedName("purchaseGroupDocumentId")
    val purchaseGroupDocumentId: Int,
    @SerializedName("purchaseGroupId")
    val purchaseGroupId: Int,
    @SerializedName("comment")
    val comment: String,
    @SerializedName("documentTypeDescription")
    val documentTypeDescription: String,
    @SerializedName("documentTypeKey")
    val documentTypeKey: String,
    @SerializedName("rejectedReasonDescription")
    val rejectedReasonDescription: String,
    @SerializedName("individualStatus")
    val individualStatus: String
)
