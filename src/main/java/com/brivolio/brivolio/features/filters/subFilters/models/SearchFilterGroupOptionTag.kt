/*
 * Describes a filter tag for one option chosen inside a group, keeping the option and group with
 * their positions plus the relay of groups. The summary switches between a group-level text and a
 * "group: option" text. Equality is decided by tag type, that text and both positions.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

import com.brivolio.brivolio.core.extensions.areAllAvailableFiltersSelected
import com.brivolio.brivolio.core.extensions.tagSummary
import com.jakewharton.rxrelay2.BehaviorRelay

open class SearchFilterGroupOptionTag(var optionPosition: Int, var option: SearchFilterOption, var groupPosition: Int, var group: SearchFilterGroup, val groupsBS: BehaviorRelay<List<SearchFilterGroup>>) : FilterTag {
    /**
     * When the group passes areAllAvailableFiltersSelected, tagSummary supplies the text.
     * Otherwise a group "Color" with option "Red" gives "Color: Red".
     */
    override val summary: String get() {
        return if (group.areAllAvailableFiltersSelected())
            group.tagSummary()
        else
            "${group.name}: ${option.keyName}"
    }

    override val tagType: FilterTagType get() {
        return FilterTagType.Group
    }

    override fun deepClone(): FilterTag {
        return SearchFilterGroupOptionTag(optionPosition, option, groupPosition, group, groupsBS)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other is SearchFilterGroupOptionTag) {
            if (this.tagType != other.tagType) false
            else if (this.optionTagSummaryWithGroup() != other.optionTagSummaryWithGroup()) false
            else if (this.optionPosition != other.optionPosition) false
             else (this.groupPosition == other.groupPosition)
        } else false
    }

    override fun hashCode(): Int {
        return tagType.hashCode() * Math.pow(31.0, 3.0).toInt() +
                "${group.name}: ${option.keyName}".hashCode() * Math.pow(31.0, 2.0).toInt() +
                groupsBS.hashCode()
    }

    fun optionTagSummaryWithGroup() = "${group.name}: ${option.keyName}"
}
