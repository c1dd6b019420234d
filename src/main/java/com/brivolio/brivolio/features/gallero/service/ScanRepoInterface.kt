/*
 * Declares the upload contract that ScanViewModel calls; ScanService fulfils it by forwarding to
 * the Retrofit ScanCalls service with schedulers applied.
 */
package com.brivolio.brivolio.features.gallero.service

import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.UploadDocumentsRequest
import com.brivolio.brivolio.features.gallero.models.responsemodels.UploadDocumentResponseModel
import io.reactivex.Single

interface ScanRepoInterface {
    fun uploadDocuments(request: UploadDocumentsRequest): Single<UploadDocumentResponseModel>
}
