/*
 * Default in-memory implementation of KiqInterface. Every property starts as a freshly constructed
 * model, and each list starts as a one-element list holding a default model, so readers never see
 * null before a response is stored. Values live only as long as the instance, nothing is
 * persisted, and every holder of the same instance sees the same state.
 */
package com.brivolio.brivolio.core.cache

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.CaseDetailsResponseModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.POICaseDetailsResponseModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.POICompletePayStubResponseModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.POICompleteResponseModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.POIImageValidationResponseModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.ProofOfIncomeResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.DashBoardResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.DocUploadHubResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.DocUploadResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.IdentityVerification
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.KiqAnswersResponse
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.Question
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.Requirement
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.VerificationOptionsSection

class KiqManager :
    KiqInterface {
    /**
     * Starts with one placeholder Requirement rather than an empty list, so before real data
     * arrives a size check reads 1 and iteration visits one default item.
     */
    override var requirements: List<Requirement> = listOf(
        Requirement()
    )
    override var identityVerification: IdentityVerification =
        IdentityVerification()
    /**
     * Same placeholder pattern: the question count is 1 until a real list is assigned.
     */
    override var kiqQuestions: List<Question> =
        listOf(Question())
    override var kiqAnswers: KiqAnswersResponse =
        KiqAnswersResponse()
    override var verificationOptions: List<VerificationOptionsSection> =
        listOf(VerificationOptionsSection())
    override var verificationOptionsAnswer: ApiBaseModel =
        ApiBaseModel()
    /**
     * Non-list properties each hold one default object built per instance, and setters simply
     * replace the reference.
     */
    override var uploadDocuments: DocUploadResponseModel = DocUploadResponseModel()
    override var uploadDocumentsList: DocUploadHubResponseModel = DocUploadHubResponseModel()
    override var dashboard: DashBoardResponseModel =
            DashBoardResponseModel()
    override var caseDetailsResponse: CaseDetailsResponseModel = CaseDetailsResponseModel()
    /**
     * A separate placeholder list from the one in requirements, so assigning one property does not
     * change the other.
     */
    override var underwritingRequirements: List<Requirement> =
            listOf(Requirement())
    override var proofOfIncomeResponseModel: ProofOfIncomeResponseModel =
        ProofOfIncomeResponseModel()
    override var POIImageValidationResponseModel: POIImageValidationResponseModel =
        POIImageValidationResponseModel()
    override var POICompleteResponseModel: POICompleteResponseModel =
        POICompleteResponseModel()
    override var POICaseDetailsResponseModel: POICaseDetailsResponseModel =
        POICaseDetailsResponseModel()
    override var POICompletePayStubResponseModel: POICompletePayStubResponseModel =
        POICompletePayStubResponseModel()
}
