package com.brivolio.brivolio.features.favorite.model

/**
 * Pairs a stock number with a non-null zip5, unlike the nullable zip5 used elsewhere.
 */
data class FavoritesWithZipRequest(
        val stockNumber: String,
        val zip5: String
)
