/*
 * Declares the Retrofit endpoint that posts a SearchFiltersRequest as the body to the
 * selected-inventory path. The response arrives through an RxJava Single that emits one result or
 * an error.
 */
package com.brivolio.brivolio.features.filters.subFilters.service

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFacetFiltersResponse
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface SearchFiltersCalls{

    @POST("mobile/search/api/v4/inventory/selected")
    fun selectedFacetFilters(@Body request: SearchFiltersRequest): Single<SearchFacetFiltersResponse>
}
