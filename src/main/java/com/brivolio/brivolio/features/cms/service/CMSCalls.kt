/*
 * Retrofit declarations for three GET endpoints. Each sends the caller's map as query parameters
 * and emits the decoded list once, or an error, through an RxJava Single.
 */
package com.brivolio.brivolio.features.cms.service

import com.brivolio.brivolio.features.cms.model.response.CMSAppDeprecation
import com.brivolio.brivolio.features.cms.model.response.CMSAppMessage
import com.brivolio.brivolio.features.cms.model.response.CMSAppSetting

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.QueryMap

interface CMSCalls {

    /**
     * With an empty map, Retrofit adds no query parameters to the request.
     */
    @GET("app-messages")
    fun getAppMessages(@QueryMap params: Map<String, String>): Single<List<CMSAppMessage>>

    @GET("app-deprecations")
    fun getAppDeprecations(@QueryMap params: Map<String, String>): Single<List<CMSAppDeprecation>>

    @GET("app-settings")
    fun getAppSettings(@QueryMap params: Map<String, String>): Single<List<CMSAppSetting>>
}
