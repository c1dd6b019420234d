/*
 * Represents one selected filter option as a tag whose label is rebuilt from the option on every
 * read, with an optional prefix and postfix around it. Tags sort by their option alone, while
 * equality and hashing use the tag type, the rendered summary and the shared relay, so position
 * never affects either.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

import com.jakewharton.rxrelay2.BehaviorRelay

class SearchFilterOptionTag(
        var position: Int,
        var option: SearchFilterOption,
        val optionsBS: BehaviorRelay<List<SearchFilterOption>>,
        val summaryPrefix: String = "",
        val summaryPostfix: String = ""
) : FilterTag, Comparable<SearchFilterOptionTag> {

    override val tagType: FilterTagType
        get() = FilterTagType.Option

    /**
     * Built on each read, so changes to option show up at once; e.g. prefix "Size", option summary
     * "Large" and postfix "cm" give "Size: Large cm".
     */
    override val summary: String
        get() {
            var summaryText = option.tagSummary()

            if (summaryPrefix.isNotEmpty()) {
                summaryText = "$summaryPrefix: $summaryText"
            }
            if (summaryPostfix.isNotEmpty()) {
                summaryText = "$summaryText $summaryPostfix"
            }

            return summaryText
        }

    /**
     * The copy shares the same option and relay objects; only the tag wrapper is new.
     */
    override fun deepClone(): FilterTag {
        return SearchFilterOptionTag(
                position,
                option,
                optionsBS,
                summaryPrefix,
                summaryPostfix
        )
    }

    override fun compareTo(other: SearchFilterOptionTag): Int {
        val optionCompare = option.compareTo(other.option)
        if (optionCompare != 0) return optionCompare
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SearchFilterOptionTag

        if (tagType != other.tagType) return false
        if (summary != other.summary) return false
        if (optionsBS != other.optionsBS) return false

        return true
    }

    override fun hashCode(): Int {
        var result = summary.hashCode()
        result = 31 * 31 * result + tagType.hashCode()
        result = 31 * result + optionsBS.hashCode()
        return result
    }
}
