/*
 * Implements KeywordsSearchInterface over SearchCalls: it wraps the query in a request body,
 * applies the with(scheduler) extension to the call, and then maps the response envelope down to
 * its bare suggestion list.
 */
package com.brivolio.brivolio.features.keywordsSearch.service

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.keywordsSearch.models.KeywordSearchRequest

class SearchService(
    private val searchCalls: SearchCalls,
    private val scheduler: SchedulerProvider
) : KeywordsSearchInterface {

    override fun getKeywordsSuggestions(query: String) =
        searchCalls.getKeywordsSuggestions(KeywordSearchRequest(query))
            .with(scheduler)
            .map {
                it.data.suggestions
            }

}
