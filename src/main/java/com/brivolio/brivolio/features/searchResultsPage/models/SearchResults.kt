/*
 * Gson-mapped payload of a search: one inventory page, the request id, and a flag on
 * discount-restricted state.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

import com.google.gson.annotations.SerializedName

data class SearchResults(
        @SerializedName("inventory")
        val inventory: VehicleInventory,
        @SerializedName("searchRequestId")
        val searchRequestId: String,
        @SerializedName("isDiscountRestrictedState")
        val isDiscountRestrictedState: Boolean
)
