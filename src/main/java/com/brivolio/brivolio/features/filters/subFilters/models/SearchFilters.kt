/*
 * Holds a set of search filter selections as nullable fields, each mapped by Gson to the JSON key
 * in its @SerializedName, and can tell whether any selection is set. List filters, text keywords,
 * range filters, finance and a delivery flag all default to null, meaning "not chosen".
 */
package com.brivolio.brivolio.features.filters.subFilters.models

import com.brivolio.brivolio.core.extensions.isNullOrEmpty
import com.google.gson.annotations.SerializedName

data class SearchFilters(
    @SerializedName("makes")
    var makes: List<SearchFilterGroupRequest>? = null,
    @SerializedName("features")
    var features: List<String>? = null,
    @SerializedName("fuelTypes")
    var fuelTypes: List<String>? = null,
    @SerializedName("bodyStyles")
    var bodyStyles: List<String>? = null,
    @SerializedName("driveTypes")
    var driveTypes: List<String>? = null,
    @SerializedName("transmissions")
    var transmissions: List<String>? = null,
    @SerializedName("exteriorColors")
    var exteriorColors: List<String>? = null,
    @SerializedName("cylinderCounts")
    var cylinderCounts: List<String>? = null,
    @SerializedName("interiorColors")
    var interiorColors: List<String>? = null,
    @SerializedName("mpg")
    var mpg: SearchFilterRangeRequest? = null,
    @SerializedName("year")
    var year: SearchFilterRangeRequest? = null,
    @SerializedName("price")
    var price: SearchFilterRangeRequest? = null,
    @SerializedName("finance")
    var finance: SearchFilterFinance? = null,
    @SerializedName("mileage")
    var mileage: SearchFilterRangeRequest? = null,
    @SerializedName("isFreeDelivery")
    var isFreeDelivery: Boolean? = null,
    @SerializedName("keywords")
    var keywords: String? = null,
    @SerializedName("tagIds")
    var tagIds: List<Int>? = null,
    var searchFiltersPrimaryId: Long = 0
) {
    /**
     * Returns true only when no filter is chosen: lists and keywords pass the isNullOrEmpty check,
     * while mpg, year, mileage, price, finance and isFreeDelivery must be null. Any non-null range
     * or finance object, or isFreeDelivery set even to false, makes the result false.
     */
    fun isContentEmpty(): Boolean {
        return keywords.isNullOrEmpty() &&
                exteriorColors.isNullOrEmpty() &&
                interiorColors.isNullOrEmpty() &&
                bodyStyles.isNullOrEmpty() &&
                features.isNullOrEmpty() &&
                transmissions.isNullOrEmpty() &&
                driveTypes.isNullOrEmpty() &&
                fuelTypes.isNullOrEmpty() &&
                cylinderCounts.isNullOrEmpty() &&
                makes.isNullOrEmpty() &&
                tagIds.isNullOrEmpty() &&
                mpg == null &&
                year == null &&
                mileage == null &&
                price == null &&
                finance == null &&
                isFreeDelivery == null

    }
}
