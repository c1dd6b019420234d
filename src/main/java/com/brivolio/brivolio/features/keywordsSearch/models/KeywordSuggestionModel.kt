/*
 * Holds the suggestion strings that Gson reads from the "suggestions" array.
 */
package com.brivolio.brivolio.features.keywordsSearch.models

import com.google.gson.annotations.SerializedName

data class KeywordSuggestionModel(

    @SerializedName("suggestions")
    val suggestions: List<String>

)
