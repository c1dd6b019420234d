/*
 * Pairs an integer min and max bound as one immutable value.
 */
package com.brivolio.brivolio.features.filters.subFilters.viewModels

data class FilterRange(val min: Int, val max: Int)
