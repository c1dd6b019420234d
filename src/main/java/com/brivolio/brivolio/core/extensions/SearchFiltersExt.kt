/*
 * Helpers on SearchFilters that merge in a suggested filter and count how many selections are
 * active. The merge changes the receiver itself and hands back that same object, so the caller's
 * instance changes too. The count gives list filters one point per entry, except makes, which
 * count per model. Range filters, keywords and free delivery count at most one point each.
 */
package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.brivolio.brivolio.features.filters.subFilters.models.combineGroupList
import com.brivolio.brivolio.features.searchResultsPage.models.SuggestedFilter

// Merges only the first non-empty group of the suggestion into this filter set, in place.
fun SearchFilters.combineWithSuggestFilter(suggestedFilter: SuggestedFilter): SearchFilters {
    val filters = this
    // Inside run, bare names such as makes refer to the suggestion's filters, while filters.xxx
    // refers to the receiver.
    suggestedFilter.filters.run {
        when {
            // The branch order sets priority. If a suggestion holds both fuelTypes and bodyStyles,
            // only fuelTypes is merged and bodyStyles is ignored.
            !makes.isNullOrEmpty() -> {
                if (filters.makes == null) {
                    // An empty list is created first so that the non-null assertion and the merge
                    // on the next statement cannot fail for a receiver with no makes yet.
                    filters.makes = ArrayList()
                }
                // Makes are merged with combineGroupList rather than combineList, unlike every
                // other list group.
                filters.makes =
                    filters.makes!!.combineGroupList(this.makes!!)
            }
            !features.isNullOrEmpty() -> {
                if (filters.features == null) {
                    filters.features = ArrayList()
                }
                filters.features =
                    filters.features!!.combineList(this.features!!)
            }
            !fuelTypes.isNullOrEmpty() -> {
                if (filters.fuelTypes == null) {
                    filters.fuelTypes = ArrayList()
                }
                filters.fuelTypes =
                    filters.fuelTypes!!.combineList(this.fuelTypes!!)
            }
            !bodyStyles.isNullOrEmpty() -> {
                if (filters.bodyStyles == null) {
                    filters.bodyStyles = ArrayList()
                }
                filters.bodyStyles =
                    filters.bodyStyles!!.combineList(this.bodyStyles!!)
            }
            !driveTypes.isNullOrEmpty() -> {
                if (filters.driveTypes == null) {
                    filters.driveTypes = ArrayList()
                }
                filters.driveTypes =
                    filters.driveTypes!!.combineList(this.driveTypes!!)
            }
            !transmissions.isNullOrEmpty() -> {
                if (filters.transmissions == null) {
                    filters.transmissions = ArrayList()
                }
                filters.transmissions =
                    filters.transmissions!!.combineList(this.transmissions!!)
            }
            !exteriorColors.isNullOrEmpty() -> {
                if (filters.exteriorColors == null) {
                    filters.exteriorColors = ArrayList()
                }
                filters.exteriorColors =
                    filters.exteriorColors!!.combineList(this.exteriorColors!!)
            }
            !cylinderCounts.isNullOrEmpty() -> {
                if (filters.cylinderCounts == null) {
                    filters.cylinderCounts = ArrayList()
                }
                filters.cylinderCounts =
                    filters.cylinderCounts!!.combineList(this.cylinderCounts!!)
            }
            !interiorColors.isNullOrEmpty() -> {
                if (filters.interiorColors == null) {
                    filters.interiorColors = ArrayList()
                }
                filters.interiorColors =
                    filters.interiorColors!!.combineList(this.interiorColors!!)
            }
            // This is reached only when every list group in the suggestion is null or empty. A
            // false value is copied as well as true.
            isFreeDelivery != null -> {
                filters.isFreeDelivery = isFreeDelivery
            }
            else -> {}
        }
    }
    return filters
}

fun SearchFilters.selectedFiltersCount(): Int {
    var count = 0
    // A make with no models counts once, otherwise each model counts. Example: make A with 3
    // models and make B with none gives 4.
    count += makes?.sumOf { if (it.models.isEmpty()) 1 else it.models.size } ?: 0
    count += features?.size ?: 0
    count += fuelTypes?.size ?: 0
    count += bodyStyles?.size ?: 0
    count += driveTypes?.size ?: 0
    count += transmissions?.size ?: 0
    count += exteriorColors?.size ?: 0
    count += cylinderCounts?.size ?: 0
    count += interiorColors?.size ?: 0
    // Each range counts as one selection however wide or narrow it is.
    count += if (mpg != null) 1 else 0
    count += if (year != null) 1 else 0
    count += if (price != null) 1 else 0
    count += if (finance != null) 1 else 0
    count += if (mileage != null) 1 else 0
    count += if (!keywords.isNullOrEmpty()) 1 else 0
    // A null or false value adds nothing.
    count += if (isFreeDelivery == true) 1 else 0

    return count
}
