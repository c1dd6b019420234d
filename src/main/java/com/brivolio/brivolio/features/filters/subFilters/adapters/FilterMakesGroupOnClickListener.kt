/*
 * Callback contract that hands a list of make groups to its implementer.
 */
package com.brivolio.brivolio.features.filters.subFilters.adapters

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroup

interface FilterMakesGroupOnClickListener {
    fun onMakesModelClick(makesGroups: List<SearchFilterGroup>)
}
