package com.brivolio.brivolio.features.gallero.service

import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.UploadDocumentsRequest
import com.brivolio.brivolio.features.gallero.models.responsemodels.UploadDocumentResponseModel
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service of the scan screens. Paths have no leading slash, so Retrofit resolves them
 * against the base URL's path.
 */
interface ScanCalls {
    /**
     * A scanned or picked document goes to the same consumer document upload as the other
     * checkout documents.
     */
    @POST("mobile/consumer/api/v1/document/upload")
    fun uploadDocuments(@Body request: UploadDocumentsRequest): Single<UploadDocumentResponseModel>
}
