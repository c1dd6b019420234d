/*
 * Declares the Retrofit POST call that sends a VehicleSearchRequest as the request body and
 * returns the SearchResultsResponse through an RxJava Single.
 */
package com.brivolio.brivolio.features.searchResultsPage.service

import com.brivolio.brivolio.features.searchResultsPage.models.SearchResultsResponse
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleSearchRequest

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface AuthSearchResultsCalls {
    @POST("mobile/search/api/v4/inventory")
    fun getSearchResults(@Body requestBody: VehicleSearchRequest): Single<SearchResultsResponse>
}
