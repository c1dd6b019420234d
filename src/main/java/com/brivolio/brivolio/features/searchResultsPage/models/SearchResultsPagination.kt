/*
 * Gson-mapped paging counts returned with a search: total and matched vehicle counts, the current
 * page number, the page count and the page size.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

import com.google.gson.annotations.SerializedName

data class SearchResultsPagination(
        @SerializedName("totalInventory")
        val totalInventory: Int,
        @SerializedName("totalMatchedInventory")
        val totalMatchedInventory: Int,
        @SerializedName("currentPage")
        val currentPage: Int,
        @SerializedName("totalPages")
        val totalPages: Int,
        @SerializedName("pageSize")
        val pageSize: Int
)
