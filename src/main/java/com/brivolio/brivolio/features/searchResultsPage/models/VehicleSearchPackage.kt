/*
 * Pairs a search request with the results it produced.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

data class VehicleSearchPackage(
    val request: VehicleSearchRequest,
    val results: SearchResults
)
