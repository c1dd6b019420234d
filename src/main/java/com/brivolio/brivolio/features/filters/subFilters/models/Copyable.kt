/*
 * Declares a generic copy whose result type the caller chooses.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

interface Copyable {
    fun <T> copy(): T
}
