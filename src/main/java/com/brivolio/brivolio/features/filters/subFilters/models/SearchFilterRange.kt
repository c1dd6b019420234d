/*
 * Holds a range's outer bounds and its currently selected bounds, read by Gson from the listed
 * keys, plus a mutable manual-change flag.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

import com.google.gson.annotations.SerializedName

data class SearchFilterRange(
    @SerializedName("min") val min: Int,
    @SerializedName("max") val max: Int,
    @SerializedName("selectedMin") val selectedMin: Int,
    @SerializedName("selectedMax") val selectedMax: Int,
    var isManualChange: Boolean
) : Comparable<SearchFilterRange> {

    /**
     * Orders by min, then max, selectedMin and selectedMax, returning the difference of the first
     * unequal pair; e.g. min 0 against min 10 gives -10.
     */
    override fun compareTo(other: SearchFilterRange): Int {
        if (min != other.min) return min - other.min
        if (max != other.max) return max - other.max
        if (selectedMin != other.selectedMin) return selectedMin - other.selectedMin
        if (selectedMax != other.selectedMax) return selectedMax - other.selectedMax
        if (isManualChange != other.isManualChange) return 1
        return 0
    }
}
