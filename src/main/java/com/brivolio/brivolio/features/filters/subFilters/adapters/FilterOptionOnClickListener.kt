/*
 * Callback contract reporting a clicked filter option with a single position, unlike the model
 * callback's two.
 */
package com.brivolio.brivolio.features.filters.subFilters.adapters

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption

interface FilterOptionOnClickListener {
    fun onOptionClick(position: Int, option: SearchFilterOption)
}
