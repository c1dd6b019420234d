/*
 * Declares a holder of mutable, non-null properties, each typed as a response model from the
 * express checkout kiq and RedToGreen model packages. One part of the app can store a parsed
 * response here and another can read it later. Implementations choose the starting values, and
 * because no property is nullable, each must hold a value before it is first read.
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

interface KiqInterface {
    /**
     * Shares its type with underwritingRequirements, so assignments to the two must not be mixed
     * up.
     */
    var requirements: List<Requirement>
    var identityVerification: IdentityVerification
    var kiqQuestions: List<Question>
    var kiqAnswers: KiqAnswersResponse
    var verificationOptions: List<VerificationOptionsSection>
    /**
     * Typed as the general ApiBaseModel, not as a dedicated response model like its neighbours.
     */
    var verificationOptionsAnswer: ApiBaseModel
    var uploadDocuments: DocUploadResponseModel
    var uploadDocumentsList : DocUploadHubResponseModel
    var dashboard: DashBoardResponseModel
    var caseDetailsResponse: CaseDetailsResponseModel
    var underwritingRequirements: List<Requirement>
    /**
     * The proof-of-income group that follows holds the results of separate RedToGreen steps, one
     * property per response type.
     */
    var proofOfIncomeResponseModel: ProofOfIncomeResponseModel
    var POIImageValidationResponseModel: POIImageValidationResponseModel
    var POICompleteResponseModel: POICompleteResponseModel
    var POICaseDetailsResponseModel: POICaseDetailsResponseModel
    var POICompletePayStubResponseModel: POICompletePayStubResponseModel
}
