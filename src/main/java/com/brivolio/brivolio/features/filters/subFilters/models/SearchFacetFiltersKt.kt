/*
 * Extension helpers that turn facet data into expandable make groups and short tag labels.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

fun SearchFacetFilters.getExpandableMakeGroups(): List<SearchFilterGroup> {
    // Rebuilds each make as a new group from its name, options and icon, keeping the original
    // order.
    val newList: MutableList<SearchFilterGroup> = mutableListOf()
    makes.forEach { make ->
        newList.add(
            SearchFilterGroup(
                name = make.name,
                options = make.options,
                icon = make.icon
            )
        )
    }
    return newList
}

fun SearchFilterOption.tagSummary(): String = keyName

fun SearchFilterRange.tagSummary(prefix: String, formatter: (Int) -> String, tagType: FilterTagType): String {
    // Payment types show only the upper bound, so "Down" with a max of 500 gives "Down: 500".
    // Other types show min-max, as in "Year: 2015-2020".
    val summaryStr = when (tagType) {
        FilterTagType.DownPayment -> prefix.plus(": ${formatter(selectedMax)}")
        FilterTagType.MonthlyPayment -> prefix.plus(": ${formatter(selectedMax)}")
        else -> prefix.plus(": ${formatter(selectedMin)}-${formatter(selectedMax)}")
    }
    return summaryStr
}
