/*
 * Gives the express-checkout verification screens one repository object that forwards each request
 * to KIQCalls and passes the returned Single through the `with` extension using the shared
 * SchedulerProvider. No method changes a request or a response. The companion builds at most one
 * instance per process, and callers reach it through `instance`. The methods keep no state between
 * calls, so they can be called in any order; the order of the verification steps is left to the
 * callers.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.service

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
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

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Every override below has the same shape: it delegates to kiqCalls with the same arguments and
 * appends `.with(scheduler)`, so errors from kiqCalls reach the subscriber unchanged.
 */
class KiqService(private val kiqCalls: KIQCalls,
                 private val scheduler: SchedulerProvider) : KiqRepoInterface {
    /**
     * Singleton
     */
    companion object {
        /**
         * Assigned only on the first call to `instance`, then read on every later call.
         */
        private var singleton: KiqService? = null
        /**
         * Starts false; `getAndSet(true)` returns false to exactly one caller, which is the caller
         * that builds the instance.
         */
        private val initialized = AtomicBoolean()

        /**
         * The first call builds the instance from its arguments. Later calls ignore pKIQCalls and
         * pScheduler and return the instance built first, so a different KIQCalls passed later has
         * no effect.
         */
        fun instance(pKIQCalls: KIQCalls,
                     pScheduler: SchedulerProvider) = if (!initialized.getAndSet(true)) {
            singleton = KiqService(pKIQCalls, pScheduler)
            singleton!!
        } else
            singleton!!
    }

    override fun getVerificationRequirements(): Single<VerificationRequirementsResponseModel> =
            kiqCalls.getVerificationRequirements().with(scheduler)

    override fun getIdentityVerification(): Single<IdentityVerificationResponseModel> =
            kiqCalls.getIdentityVerification().with(scheduler)

    override fun getKIQQuestions(): Single<KIQQuestionsResponseModel> =
            kiqCalls.getKiqQuestions().with(scheduler)

    override fun submitKiqAnswers(request: KIQAnswersRequestModel): Single<KIQAnswersResponseModel> =
            kiqCalls.submitKiqAnswers(request).with(scheduler)

    /**
     * verificationType is passed to kiqCalls unchanged, so any checking of the value happens on
     * the far side of KIQCalls.
     */
    override fun getVerificationOptions(verificationType: String): Single<VerificationOptionsResponseModel> =
            kiqCalls.getVerificationOptions(verificationType).with(scheduler)

    /**
     * The response is the bare ApiBaseModel, not a response model specific to this call.
     */
    override fun submitVerificationOptionAnswers(request: VerificationOARequestModel): Single<ApiBaseModel> =
            kiqCalls.submitVerificationOptionAnswers(request).with(scheduler)

    /**
     * The whole UploadDocumentsRequest goes out in one call; this class does no splitting per
     * file.
     */
    override fun uploadDocuments(request: UploadDocumentsRequest): Single<DocUploadResponseModel> =
            kiqCalls.uploadDocuments(request).with(scheduler)

    override fun getUploadDocumentsList(): Single<DocUploadHubResponseModel> =
            kiqCalls.getUploadDocumentList().with(scheduler)

    override fun getDashBoard(): Single<DashBoardResponseModel> =
            kiqCalls.getDashBoard().with(scheduler)

    /**
     * Proof of income
     */
    override fun submitProofOfIncome(request: ProofOfIncomeRequestModel, caseId: Int): Single<ProofOfIncomeResponseModel> =
            kiqCalls.submitProofOfIncomeData(caseId, request).with(scheduler)

    /**
     * Unlike the proof-of-income case calls below, this call takes no case id.
     */
    override fun getCaseDetails(): Single<CaseDetailsResponseModel> =
        kiqCalls.getCaseDetails().with(scheduler)

    /**
     * Forwards with named arguments to validateProofOfIncomeImage, so swapping caseId and request
     * in KIQCalls cannot silently misroute them.
     */
    override fun validePOIImage(caseId: Int, request: DocumentUploadFile): Single<POIImageValidationResponseModel> =
            kiqCalls.validateProofOfIncomeImage(caseId = caseId, request = request).with(scheduler)

    override fun POIGetCaseDetails(caseId: Int): Single<POICaseDetailsResponseModel> =
            kiqCalls.getProofOfIncomeCaseDetails(caseId = caseId).with(scheduler)

    /**
     * Completes the pay-stub case identified only by caseId; nothing here checks that validation
     * or case details were fetched first.
     */
    override fun POICompletePayStubCase(caseId: Int): Single<POICompletePayStubResponseModel> =
            kiqCalls.completePayStubProofOfIncomeCase(caseId = caseId).with(scheduler)

}
