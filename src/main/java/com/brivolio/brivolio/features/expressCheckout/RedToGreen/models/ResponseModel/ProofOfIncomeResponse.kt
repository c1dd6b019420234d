/*
 * Summarizes proof-of-income progress for a case: upload and survey flags, document id and
 * SurveyResponse.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel

/**
 * Unlike the POI models here, this class is not Serializable.
 */
data class ProofOfIncomeResponse(
    val caseId: Int = 0,
    val uploaded_document: Boolean = false,
    val uploaded_survey: Boolean = false,
    val underwriting_document_id: String = "",
    val survey_response: SurveyResponse = SurveyResponse()
)
