/*
 * Declares the Retrofit POST call that sends a SearchFiltersRequest as the request body and
 * returns the suggested filters through an RxJava Single.
 */
package com.brivolio.brivolio.features.searchResultsPage.service

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import com.brivolio.brivolio.features.searchResultsPage.models.SuggestedFilterResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface SearchResultsCalls {
    @POST("mobile/search/api/v3/suggested/filters")
    fun getSuggestFilters(@Body requestBody: SearchFiltersRequest): Single<SuggestedFilterResponse>
}
