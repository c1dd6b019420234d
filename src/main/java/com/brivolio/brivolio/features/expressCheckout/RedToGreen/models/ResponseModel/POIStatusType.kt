/*
 * Names a document status by numeric id, name, description and category, and is nested in
 * POIDocument.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel

import java.io.Serializable

data class POIStatusType(
    val statusTypeId: Int = 0,
    val statusTypeName: String = "",
    val statusTypeDescription: String = "",
    val statusTypeCategory: String = ""
) : Serializable
