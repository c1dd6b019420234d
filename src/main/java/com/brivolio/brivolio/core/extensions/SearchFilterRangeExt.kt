/*
 * Helpers that turn a range selection into an optional request, put the selection back to the full
 * bounds, and report whether the range counts as selected.
 */
package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRange
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRangeRequest

// Out-of-bounds selections fall back to the range limits; a full range yields no request.
fun SearchFilterRange.getRangeRequest(): SearchFilterRangeRequest? {
    // Example: with bounds 0..100, a selected minimum of -5 or 120 becomes 0, while 30 is kept.
    val rangeMin = if (selectedMin < min || selectedMin > max) min else selectedMin
    val rangeMax = if (selectedMax < min || selectedMax > max) max else selectedMax

    return when {
        // Returning null here means the full span adds no constraint to a request.
        rangeMax == max && rangeMin == min -> null
        else -> SearchFilterRangeRequest(
            rangeMin,
            rangeMax,
            isManualChange
        )
    }
}

fun SearchFilterRange.resetRange(): SearchFilterRange {
    return SearchFilterRange(min, max, min, max, false)
}

fun SearchFilterRange.isSelected(isManuallyDefaulted: Boolean = false): Boolean {
    return when {
        // A manual default marks the range as selected even when the selection matches the bounds.
        isManuallyDefaulted -> true
        selectedMax != max || selectedMin != min -> true
        else -> false
    }
}
