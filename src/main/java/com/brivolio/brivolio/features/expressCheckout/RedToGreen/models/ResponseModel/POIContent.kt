/*
 * Serializable record of a case id, survey-data and upload-document counts, and a completion flag,
 * all zero or false by default.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel

import java.io.Serializable

data class POIContent(
    val caseId: Int = 0,
    val survey_data_count: Int = 0,
    val upload_document_count: Int = 0,
    val complete_status: Boolean = false
) : Serializable
