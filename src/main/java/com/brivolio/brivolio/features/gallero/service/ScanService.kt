/*
 * Implements ScanRepoInterface by passing each upload straight to the Retrofit ScanCalls service
 * and applying the given SchedulerProvider through the shared with extension, so callers such as
 * ScanViewModel subscribe without choosing threads themselves.
 */
package com.brivolio.brivolio.features.gallero.service

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.UploadDocumentsRequest
import com.brivolio.brivolio.features.gallero.models.responsemodels.UploadDocumentResponseModel
import io.reactivex.Single

/**
 * Forwards to ScanCalls on the io scheduler, with results on the ui scheduler.
 */
class ScanService(private val scanCalls: ScanCalls,
                  private val scheduler: SchedulerProvider) : ScanRepoInterface {

    /**
     * The request body is passed on unchanged, and Retrofit's Single makes the request only when
     * it is subscribed.
     */
    override fun uploadDocuments(request: UploadDocumentsRequest): Single<UploadDocumentResponseModel> =
        scanCalls.uploadDocuments(request).with(scheduler)
}
