/*
 * Wraps a range as a filter tag whose summary text is formatted once, at construction, from the
 * range, prefix, formatter and tag type.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

import com.jakewharton.rxrelay2.BehaviorRelay

class SearchFilterRangeTag(
        var range: SearchFilterRange,
        val rangeBS: BehaviorRelay<SearchFilterRange>,
        tagType: FilterTagType,
        val formatter: (Int) -> String,
        val prefix: String = ""
) : FilterTag {

    override val tagType: FilterTagType = tagType

    /**
     * Not recomputed when range is reassigned; it only changes if summary is set directly.
     */
    override var summary = range.tagSummary(prefix, formatter, tagType)

    /**
     * The copy recomputes its summary from the current range, so a summary assigned by hand is not
     * carried over.
     */
    override fun deepClone(): FilterTag {
        return SearchFilterRangeTag(
                range,
                rangeBS,
                tagType,
                formatter,
                prefix
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SearchFilterRangeTag

        if (tagType != other.tagType) return false
        if (summary != other.summary) return false
        if (rangeBS != other.rangeBS) return false

        return true
    }

    override fun hashCode(): Int {
        var result = summary.hashCode()
        result = 31 * result + tagType.hashCode()
        result = 31 * result + rangeBS.hashCode()
        return result
    }
}
