/*
 * Callback contract FilterModelItem calls with its own index, its flat adapter position and the
 * toggled option copy.
 */
package com.brivolio.brivolio.features.filters.subFilters.adapters

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption

interface FilterModelOnClickListener {
    fun onModelClick(position: Int, flatPosition: Int, option: SearchFilterOption)
}
