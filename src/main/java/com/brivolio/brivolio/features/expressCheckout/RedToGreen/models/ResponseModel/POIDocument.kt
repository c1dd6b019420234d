/*
 * Describes one uploaded document: its file, type keys, upload time and nested POIStatusType.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel

import java.io.Serializable

/**
 * Every parameter has a default, so it can be built with no arguments.
 */
data class POIDocument(
    val contentType: String = "",
    val documentTypeId: Int = 0,
    val fileLink: String = "",
    val fileName: String = "",
    val statusType: POIStatusType = POIStatusType(),
    val underwritingDocumentId: String = "",
    val underwritingDocumentTypeKey: String = "",
    val uploadedOn: String = ""
) : Serializable
