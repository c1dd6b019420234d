/*
 * Retrofit endpoint that posts the query, wrapped in a KeywordSearchRequest, as the request body
 * and parses the reply into a KeywordSuggestionsModel emitted by a Single.
 */
package com.brivolio.brivolio.features.keywordsSearch.service

import com.brivolio.brivolio.features.keywordsSearch.models.KeywordSearchRequest
import com.brivolio.brivolio.features.keywordsSearch.models.KeywordSuggestionsModel

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface SearchCalls {

    @POST("mobile/search/api/v3/suggested/keywords")
    fun getKeywordsSuggestions(
        @Body query: KeywordSearchRequest
    ): Single<KeywordSuggestionsModel>

}
