/*
 * Declares a single read-only availability flag for implementers.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

interface Available {
    val isAvailable: Boolean
}
