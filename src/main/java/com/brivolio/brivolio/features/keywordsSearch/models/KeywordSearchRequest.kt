/*
 * Request body for the suggestion call, which Gson writes under the key "query".
 */
package com.brivolio.brivolio.features.keywordsSearch.models

import com.google.gson.annotations.SerializedName

data class KeywordSearchRequest(
    @SerializedName("query")
    val query: String
)
