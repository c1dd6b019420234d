/*
 * Repository contract that the verification flow codes against, with one Single-returning method
 * per operation and the same response models as the KIQCalls endpoints. Callers depend on this
 * interface, not on the Retrofit service, so the implementation decides how each call is carried
 * out. Some signatures differ from the endpoints in argument order, nullability and names, so the
 * implementation has to map them.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.service

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.RequestModel.ProofOfIncomeRequestModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.CaseDetailsResponseModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.POICaseDetailsResponseModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.POICompletePayStubResponseModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.POIImageValidationResponseModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.ProofOfIncomeResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.DocumentUploadFile
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.KIQAnswersRequestModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.UploadDocumentsRequest
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.VerificationOARequestModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.DashBoardResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.DocUploadHubResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.DocUploadResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.IdentityVerificationResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.KIQAnswersResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.KIQQuestionsResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.VerificationOptionsResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.VerificationRequirementsResponseModel

import io.reactivex.Single

interface KiqRepoInterface {
    fun getCaseDetails(): Single<CaseDetailsResponseModel>
    fun getDashBoard(): Single<DashBoardResponseModel>
    fun getKIQQuestions(): Single<KIQQuestionsResponseModel>
    fun submitKiqAnswers(request: KIQAnswersRequestModel): Single<KIQAnswersResponseModel>
    fun getVerificationRequirements(): Single<VerificationRequirementsResponseModel>
    /**
     * The string selects the verification type, and the Retrofit endpoint sends it as a query
     * parameter.
     */
    fun getVerificationOptions(verificationType: String): Single<VerificationOptionsResponseModel>
    fun submitVerificationOptionAnswers(request: VerificationOARequestModel): Single<ApiBaseModel>
    fun getIdentityVerification(): Single<IdentityVerificationResponseModel>
    fun getUploadDocumentsList(): Single<DocUploadHubResponseModel>
    fun uploadDocuments(request: UploadDocumentsRequest): Single<DocUploadResponseModel>
    /**
     * Takes the request model before the case id: the same types as
     * KIQCalls.submitProofOfIncomeData, in reverse order, not the raw RequestBody variant.
     */
    fun submitProofOfIncome(request: ProofOfIncomeRequestModel, caseId: Int): Single<ProofOfIncomeResponseModel>
    /**
     * This and POICompletePayStubCase both take the proof-of-income case id.
     */
    fun POIGetCaseDetails(caseId: Int): Single<POICaseDetailsResponseModel>
    fun POICompletePayStubCase(caseId: Int): Single<POICompletePayStubResponseModel>
    /**
     * Takes caseId first and a non-null file, while the endpoint takes the file first and allows
     * null.
     */
    fun validePOIImage(caseId: Int, request: DocumentUploadFile) : Single<POIImageValidationResponseModel>
}
