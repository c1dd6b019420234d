/*
 * Pairs a group name with a list of model strings for a request. Equality needs the same name and
 * an equal list in the same order, and the hash mixes both with multiplier 31.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

data class SearchFilterGroupRequest(
        val name: String,
        val models: List<String>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchFilterGroupRequest) return false

        if (name != other.name) return false
        if (models != other.models) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + models.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchFilterGroupRequest(name=$name, models=$models)"
    }
}
