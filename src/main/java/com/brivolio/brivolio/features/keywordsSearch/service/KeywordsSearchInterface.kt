/*
 * Contract for fetching the suggestion strings for a query as a single Single.
 */
package com.brivolio.brivolio.features.keywordsSearch.service

import io.reactivex.Single

interface KeywordsSearchInterface {
    fun getKeywordsSuggestions(query: String): Single<List<String>>
}
