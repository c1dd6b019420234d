/*
 * Declares a nullable string key that implementing types expose.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

interface FilterKey {
    val key: String?
}
