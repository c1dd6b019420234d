/*
 * Retrofit HTTP endpoints for express-checkout verification: case and dashboard lookups, question
 * answers, verification requirements and options, document upload, and proof-of-income steps. Each
 * method returns an RxJava Single that gives one decoded response model or an error, and Retrofit
 * sends the request only when the Single is subscribed. Paths have no leading slash, so they
 * resolve under the path of the configured base URL, and several prefixes share that one base.
 * Proof-of-income calls need a case id from the caller.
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

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit generates the implementation; each annotation's verb, relative path and parameter
 * bindings define one request.
 */
interface KIQCalls {
    /**
     * Takes no id: the self and default path segments leave the choice of case to the server.
     */
    @GET("Underwriting-Customer/api/v1/users/self/cases/default")
    fun getCaseDetails(): Single<CaseDetailsResponseModel>

    @GET("mobile/acquisition/api/v1/dashboard")
    fun getDashBoard(): Single<DashBoardResponseModel>

    @GET("mobile/acquisition/api/v1/verification/kiq-questions")
    fun getKiqQuestions(): Single<KIQQuestionsResponseModel>

    /**
     * The request model is serialized into the POST body by the converter registered with
     * Retrofit.
     */
    @POST("mobile/acquisition/api/v1/verification/kiq-answers")
    fun submitKiqAnswers(
        @Body requestBody: KIQAnswersRequestModel
    ): Single<KIQAnswersResponseModel>

    @GET("mobile/acquisition/api/v1/verification/requirements")
    fun getVerificationRequirements(): Single<VerificationRequirementsResponseModel>

    /**
     * The Int replaces {caseID}, and the response is decoded into the same model as
     * getVerificationRequirements.
     */
    @GET("Underwriting-Customer/api/v1/cases/{caseID}/requirements")
    fun getUnderwritingRequirements(@Path("caseID") caseID: Int): Single<VerificationRequirementsResponseModel>

    /**
     * The argument is added as ?verificationType=<value>, which Retrofit URL-encodes.
     */
    @GET("mobile/acquisition/api/v1/verification/verification-options")
    fun getVerificationOptions(@Query("verificationType") verificationType: String): Single<VerificationOptionsResponseModel>

    @GET("mobile/acquisition/api/v1/verification/identity-verification")
    fun getIdentityVerification(): Single<IdentityVerificationResponseModel>

    @POST("mobile/acquisition/api/v1/verification/verification-options-answers")
    fun submitVerificationOptionAnswers(@Body request: VerificationOARequestModel): Single<ApiBaseModel>

    @GET("mobile/acquisition/api/v1/document/upload-hub")
    fun getUploadDocumentList(): Single<DocUploadHubResponseModel>

    /**
     * Posts to the mobile/consumer prefix, while the upload-hub call uses mobile/acquisition.
     */
    @POST("mobile/consumer/api/v1/document/upload")
    fun uploadDocuments(@Body request: UploadDocumentsRequest): Single<DocUploadResponseModel>

    /**
     * The RequestBody is sent as given, so its media type and bytes are whatever the caller built,
     * and no converter applies.
     */
    @POST("customerverifications/api/v1/ProofOfIncome/{caseId}/document")
    fun submitProofOfIncome(@Path("caseId") caseId: Int, @Body file: RequestBody): Single<ProofOfIncomeResponseModel>

    /**
     * The body parameter comes before the path parameter here, the reverse of the other
     * proof-of-income calls.
     */
    @POST("mobile/acquisition/api/v1/customerverifications/document/{caseId}/validate")
    fun validateProofOfIncomeImage(@Body request: DocumentUploadFile?, @Path("caseId") caseId: Int) : Single<POIImageValidationResponseModel>

    /**
     * Sends pay-stub data as a converted model body, while submitProofOfIncome sends a raw
     * RequestBody to another path.
     */
    @POST("mobile/acquisition/api/v1/customerverifications/proofofincome/{caseId}/uploadpaystub")
    fun submitProofOfIncomeData(@Path("caseId") caseId: Int, @Body request: ProofOfIncomeRequestModel) : Single<ProofOfIncomeResponseModel>

    @GET("mobile/acquisition/api/v1/customerverifications/proofofincome/{caseId}/details")
    fun getProofOfIncomeCaseDetails(@Path("caseId") caseId: Int) : Single<POICaseDetailsResponseModel>

    /**
     * Has no body; the case id in the path alone picks the pay-stub case to complete.
     */
    @POST("mobile/acquisition/api/v1/customerverifications/proofofincome/{caseId}/completepaystub")
    fun completePayStubProofOfIncomeCase(@Path("caseId") caseId: Int) : Single<POICompletePayStubResponseModel>
}
