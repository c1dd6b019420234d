/*
 * Merges the down-payment and monthly-payment range tags into one financing combo tag. The private
 * set names the combo members. getFinancingTagsComboFrom sorts the incoming tags into financing
 * ranges, an earlier combo and all other tags, then rebuilds the list from them.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

object FilterTagsCombo {
    private val financingTagsCombo = setOf(
        FilterTagType.DownPayment,
        FilterTagType.MonthlyPayment
    )

    fun isTagTypeExistedInFinancingCombo(tagType: FilterTagType): Boolean {
        return financingTagsCombo.contains(tagType)
    }

    fun getRestOfTagTypesFor(tagType: FilterTagType): List<FilterTagType> {
        return financingTagsCombo.filter { financingTag -> financingTag != tagType }
    }

    fun getFinancingTagsComboFrom(tags: List<FilterTag>): List<FilterTag> {
        // Group all combo related tags
        val updatedTags = mutableListOf<FilterTag>()
        var financingTagCombo: SearchFilterFinancingComboTag? = null
        val financingTags = mutableMapOf<FilterTagType, SearchFilterRangeTag>()

        tags.forEach { tag ->
            when {
                isTagTypeExistedInFinancingCombo(tag.tagType) ->  {
                    // Tags of a financing type are assumed to be SearchFilterRangeTag. A later tag
                    // of the same type replaces the earlier one.
                    financingTags[tag.tagType] = tag as SearchFilterRangeTag
                }
                tag is SearchFilterFinancingComboTag -> {
                    financingTagCombo = tag
                }
                // any other tag is kept as it is
                else -> {
                    updatedTags.add(tag)
                }
            }
        }

        // If all financing tags are present, combine them into one combo tag
        if (financingTags.count() == financingTagsCombo.count()) {
            // The count check means both keys are present. For example, [Price, DownPayment,
            // MonthlyPayment] becomes [Price, Combo], with the combo appended last and any older
            // combo discarded.
            val monthlyPayment = financingTags[FilterTagType.MonthlyPayment]!!
            val downPayment = financingTags[FilterTagType.DownPayment]!!
            updatedTags.add(SearchFilterFinancingComboTag(monthlyPayment, downPayment))
        }
        // if it was stored before, keep it
        else financingTagCombo?.let {
            // With only one financing tag, that lone range tag is dropped and only a combo stored
            // earlier survives.
            updatedTags.add(it)
        }
        return updatedTags
    }
}
