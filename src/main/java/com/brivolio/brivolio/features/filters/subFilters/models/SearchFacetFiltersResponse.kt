/*
 * Wraps the facet filter payload read from the JSON key "data" on top of ApiBaseModel. Equality,
 * hashing and printing depend only on that nullable payload.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class SearchFacetFiltersResponse(
        @SerializedName(value = "data") val data: SearchFacetFilters?) : ApiBaseModel() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchFacetFiltersResponse) return false

        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        // A null payload hashes to 0, so two empty responses are equal and share a hash.
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "SearchFacetFiltersResponse(data=$data)"
    }
}
