/*
 * Pairs a vehicle's stock number, held as a String, with its favorited flag.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

data class FavoriteUpdateResult(
    val stockNumber: String,
    val isFavorited: Boolean
)
