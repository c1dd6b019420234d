/*
 * Wraps the search payload under the JSON key data, declared nullable so it may be absent.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class SearchResultsResponse(
        @SerializedName("data")
        val data: SearchResults?
) : ApiBaseModel()
