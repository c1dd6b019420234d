/*
 * Pairs survey answers with one upload file in a serializable request; both fields start from
 * no-argument defaults.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.RequestModel

import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.DocumentUploadFile
import java.io.Serializable

data class ProofOfIncomeRequestModel(
    var survey_data: SurveyData = SurveyData(),
    var file: DocumentUploadFile = DocumentUploadFile()
): Serializable
