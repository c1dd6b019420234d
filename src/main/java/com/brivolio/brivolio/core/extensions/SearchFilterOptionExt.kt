/*
 * Treats an option as selected only when it is also available.
 */
package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption

fun SearchFilterOption.isSelected(): Boolean {
    return isSelected && isAvailable
}
