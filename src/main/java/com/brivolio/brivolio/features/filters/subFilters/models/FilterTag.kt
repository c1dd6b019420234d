/*
 * Describes a filter tag by its category, display summary and deep clone.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

interface FilterTag {
    val tagType: FilterTagType
    val summary: String
    fun deepClone(): FilterTag
}
