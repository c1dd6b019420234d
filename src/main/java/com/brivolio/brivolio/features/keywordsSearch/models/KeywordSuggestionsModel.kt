/*
 * Response envelope extending ApiBaseModel, with the suggestions payload under "data", which
 * SearchService unwraps.
 */
package com.brivolio.brivolio.features.keywordsSearch.models

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class KeywordSuggestionsModel(

    @SerializedName("data")
    val data: KeywordSuggestionModel

) : ApiBaseModel()
