/*
 * Contract for any item that carries a read-write selection flag.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

interface Selectable {
    var isSelected: Boolean
}
