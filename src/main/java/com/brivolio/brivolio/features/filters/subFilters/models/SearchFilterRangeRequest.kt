/*
 * Carries a chosen min and max together with the manual-change flag.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

data class SearchFilterRangeRequest(
        val min: Int,
        val max: Int,
        val isManualChange: Boolean
)
