package com.brivolio.brivolio.features.favorite.model

/**
 * Carries only the stock number of the vehicle the favorites request is about.
 */
data class FavoritesRequest(val stockNumber: String)
