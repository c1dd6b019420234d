/*
 * One inventory page, holding its paging counts and the vehicles listed.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

data class VehicleInventory(
        val pagination: SearchResultsPagination,
        val vehicles: List<SearchResultVehicle>
)
