/*
 * Callback that receives a tapped option's position together with its toggled copy.
 */
package com.brivolio.brivolio.features.filters.subFilters.adapters

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption

interface FilterSimpleOptionOnClickListener {
    fun onOptionClick(position: Int, option: SearchFilterOption)
}
