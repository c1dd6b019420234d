/*
 * Wraps the suggested filters under the JSON key data as a non-null list.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class SuggestedFilterResponse(
        @SerializedName("data")
        val data: List<SuggestedFilter>
) : ApiBaseModel()
