/*
 * Retrofit builds this call, and DocumentService pairs it with the proxied DocumentCalls behind
 * DocumentInterface.
 */
package com.brivolio.brivolio.features.documentSign.service

import com.brivolio.brivolio.features.documentSign.model.requestModels.UploadDocumentRequestModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.UploadDocumentsModel

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Document calls made through the client without the proxy, which takes the large upload bodies.
 */
interface DocumentCallsNoProxy {
    /**
     * Sends every file of the request, base64 encoded, in a single POST body.
     */
    @POST("mobile/mycars/api/v1/documents/upload")
    fun uploadDocuments(@Body request: UploadDocumentRequestModel): Single<UploadDocumentsModel>
}
