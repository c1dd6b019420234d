/*
 * Holds the facet data from a search response. Each field is mapped from its JSON key: the
 * matched-inventory count, makes as groups, option lists per category, numeric ranges and
 * keywords. Payment ranges, free delivery and keywords are nullable because they may be absent.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields without calling Kotlin's null checks. A missing key can therefore leave even a
 * non-null-typed list or range null.
 */
data class SearchFacetFilters(
    @SerializedName("totalMatchedInventory") val totalMatchedInventory: Int?,
    @SerializedName("makes") val makes: List<SearchFilterGroup>,
    @SerializedName("features") val features: List<SearchFilterOption>,
    @SerializedName("fuelTypes") val fuelTypes: List<SearchFilterOption>,
    @SerializedName("bodyStyles") val bodyStyles: List<SearchFilterOption>,
    @SerializedName("driveTypes") val driveTypes: List<SearchFilterOption>,
    @SerializedName("transmissions") val transmissions: List<SearchFilterOption>,
    @SerializedName("exteriorColors") val exteriorColors: List<SearchFilterOption>,
    @SerializedName("cylinderCounts") val cylinderCounts: List<SearchFilterOption>,
    @SerializedName("mpg") val mpg: SearchFilterRange,
    @SerializedName("year") val year: SearchFilterRange,
    @SerializedName("price") val price: SearchFilterRange,
    @SerializedName("monthlyPayment") val monthlyPayment: SearchFilterRange?,
    @SerializedName("downPayment") val downPayment: SearchFilterRange?,
    @SerializedName("mileage") val mileage: SearchFilterRange,
    @SerializedName("isFreeDelivery") val isFreeDelivery: SearchFilterOption?,
    @SerializedName("keywords") val keywords: List<String>?,
)
