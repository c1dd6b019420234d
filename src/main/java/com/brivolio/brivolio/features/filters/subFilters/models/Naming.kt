/*
 * Declares a single non-null key name for implementing types.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

interface Naming {
    val keyName: String
}
