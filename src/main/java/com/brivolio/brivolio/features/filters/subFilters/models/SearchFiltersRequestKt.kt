@file:JvmName("SearchFiltersRequestKt")

package com.brivolio.brivolio.features.filters.subFilters.models

import com.brivolio.brivolio.core.extensions.combineList

/**
 * Merges two group lists by name: groups present in both get their models combined,
 * groups only in [otherGroup] are appended afterwards.
 */
fun List<SearchFilterGroupRequest>.combineGroupList(otherGroup: List<SearchFilterGroupRequest>): List<SearchFilterGroupRequest> {
    // associate keeps the last entry per name, so duplicate group names within one list collapse
    // to the later one.
    val mapInternal = associate { it.name to it.models }.toMutableMap()
    val mapExternal = otherGroup.associate { it.name to it.models }.toMutableMap()
    val newList = mutableListOf<SearchFilterGroupRequest>()
    // The receiver's groups come first, in their order. For example, [A:[x]] with [A:[y], B:[z]]
    // gives [A: combined x,y; B:[z]].
    mapInternal.forEach {
        val key = it.key
        val value = it.value
        // This is null when the group is absent from otherGroup.
        val otherValue = mapExternal[key]
        val combinedList = value.combineList(otherValue)
        newList.add(SearchFilterGroupRequest(key, combinedList))
        // Removing matched names leaves only groups unique to otherGroup for the pass below.
        mapExternal.remove(key)
    }
    mapExternal.forEach {
        newList.add(SearchFilterGroupRequest(it.key, it.value))
    }
    return newList
}
