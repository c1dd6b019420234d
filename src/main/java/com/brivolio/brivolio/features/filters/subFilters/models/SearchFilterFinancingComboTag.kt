package com.brivolio.brivolio.features.filters.subFilters.models

/**
 * Tag combining a down payment tag and a monthly payment tag
 * with its own summary format.
 */
class SearchFilterFinancingComboTag(val monthlyPayTag: SearchFilterRangeTag, val downPaymentTag: SearchFilterRangeTag) : FilterTag {

    /**
     * For a down payment selectedMax of 2000 and a monthly selectedMax of 350, this gives "$2000
     * Down & $350/Mo.".
     */
    override val summary: String get() = "\$${downPaymentTag.range.selectedMax} Down & \$${monthlyPayTag.range.selectedMax}/Mo."

    override val tagType: FilterTagType get() = FilterTagType.Combo

    /**
     * The clone holds the same two range tags as this one; neither tag is copied.
     */
    override fun deepClone(): FilterTag = SearchFilterFinancingComboTag(monthlyPayTag, downPaymentTag)
}
