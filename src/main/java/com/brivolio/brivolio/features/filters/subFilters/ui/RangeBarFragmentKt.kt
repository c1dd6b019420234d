package com.brivolio.brivolio.features.filters.subFilters.ui

/**
 * Turns a range value into the text a range bar shows, e.g. a price into "$25,000"; it travels in
 * fragment arguments, so the lambdas given for it are serializable.
 */
typealias RangeValueFormatter = (Int) -> String
