package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroup

/**
 * Return if all the `available` options in a group are selected
 */
fun SearchFilterGroup.areAllAvailableFiltersSelected(): Boolean {
    // A group with no available options counts as not all selected, where all() alone would return
    // true on an empty list.
    val activeOptions = options.filter { it.isAvailable }
    if (activeOptions.isEmpty()) {
        return false
    }
    return activeOptions.all { it.isSelected }
}

/**
 * Return a tag summary for the filter group, which is the group name.
 */
fun SearchFilterGroup.tagSummary(): String {
    return name
}
