/*
 * Each method forwards to one Retrofit call and applies the shared SchedulerProvider through the
 * with extension. Callers get a Single ready to subscribe and never touch either client.
 */
package com.brivolio.brivolio.features.documentSign.service

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.documentSign.model.requestModels.UploadDocumentRequestModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.DocumentStatusModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.UploadDocumentsModel

import io.reactivex.Single

/**
 * Reads the document list through the proxied calls and uploads through the calls without proxy.
 */
class DocumentService(
    private val documentCalls: DocumentCalls,
    private val documentCallsNoProxy: DocumentCallsNoProxy,
    private val scheduler: SchedulerProvider
) : DocumentInterface {

    override fun getDocuments(): Single<DocumentStatusModel> =
        documentCalls.getDocuments().with(scheduler)

    /**
     * Keep this on documentCallsNoProxy: the proxied client is not the one that takes the large
     * upload bodies.
     */
    override fun uploadDocuments(request: UploadDocumentRequestModel): Single<UploadDocumentsModel> =
        documentCallsNoProxy.uploadDocuments(request).with(scheduler)
}
