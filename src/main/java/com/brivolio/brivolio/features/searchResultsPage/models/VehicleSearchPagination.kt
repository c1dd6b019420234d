/*
 * Holds the paging window of a vehicle search as a page number and a page size.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

data class VehicleSearchPagination(
    val page: Int,
    val pageSize: Int
)
