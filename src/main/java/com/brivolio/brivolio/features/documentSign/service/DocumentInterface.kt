/*
 * Declares the document operations that DocumentService implements over two Retrofit clients.
 */
package com.brivolio.brivolio.features.documentSign.service

import com.brivolio.brivolio.features.documentSign.model.requestModels.UploadDocumentRequestModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.DocumentStatusModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.UploadDocumentsModel

import io.reactivex.Single

interface DocumentInterface {
    /**
     * DocumentService serves this through the proxied DocumentCalls.
     */
    fun getDocuments(): Single<DocumentStatusModel>

    /**
     * DocumentService serves this through DocumentCallsNoProxy.
     */
    fun uploadDocuments(request: UploadDocumentRequestModel): Single<UploadDocumentsModel>
}
