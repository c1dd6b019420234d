/*
 * Builds a new list that holds the deepClone of each tag, in the same order.
 */
package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.features.filters.subFilters.models.FilterTag

fun List<FilterTag>.deepClone(): List<FilterTag> {
    val copy: MutableList<FilterTag> = mutableListOf()
    this.forEach { tag -> copy.add(tag.deepClone()) }

    return copy
}
