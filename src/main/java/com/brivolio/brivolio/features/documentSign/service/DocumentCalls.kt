package com.brivolio.brivolio.features.documentSign.service

import com.brivolio.brivolio.features.documentSign.model.responseModels.DocumentStatusModel

import io.reactivex.Single

import retrofit2.http.GET

/**
 * Document calls made through the proxied client.
 */
interface DocumentCalls {
    /**
     * The files uploaded for the signed-in user's placed order, each with its review status.
     */
    @GET("mobile/mycars/api/v1/documents")
    fun getDocuments(): Single<DocumentStatusModel>
}
