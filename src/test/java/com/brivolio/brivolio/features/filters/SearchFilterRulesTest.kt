/*
 * Unit tests of how filter selections become request objects and tags, with no UI. `make` builds a
 * make with a placeholder logo URL, and each of its models carries two flags: selected, then
 * available. The tests cover requesting makes, merging make lists, parsing and sending sort
 * options, and how range tags are summarised and merged into a single payments tag.
 */
package com.brivolio.brivolio.features.filters

import com.brivolio.brivolio.core.extensions.getMakesRequest
import com.brivolio.brivolio.features.filters.subFilters.models.FilterTagType
import com.brivolio.brivolio.features.filters.subFilters.models.FilterTagsCombo
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterFinancingComboTag
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroup
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroupRequest
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRange
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRangeTag
import com.brivolio.brivolio.features.filters.subFilters.models.SearchResultSortOption
import com.brivolio.brivolio.features.filters.subFilters.models.combineGroupList
import com.jakewharton.rxrelay2.BehaviorRelay
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules the search request and the filter tags are built by. */
class SearchFilterRulesTest {
    /**
     * Each model's flag pair becomes the option's last two arguments. The model name serves as
     * both its id and its label.
     */
    private fun make(name: String, vararg models: Pair<String, Pair<Boolean, Boolean>>) = SearchFilterGroup(name,
        models.map { (model, state) -> SearchFilterOption(model, model, null, state.first, state.second) }, URL("http://localhost/$name.png"))

    @Test
    fun makesAreRequestedByTheirSelectedAvailableModelsOrAllOfThem() {
        val yes = true to true
        // Ford sends only F-150, because Focus is unavailable and Ranger is not selected. Honda
        // has every available model selected, so it is sent with an empty list. Kia's only
        // selected model is unavailable and Tesla has none selected, so both are left out.
        val request = listOf(
            make("Ford", "F-150" to yes, "Focus" to (true to false), "Ranger" to (false to true)),
            make("Honda", "Civic" to yes, "Accord" to yes, "Fit" to (false to false)),
            make("Kia", "Rio" to (true to false)),
            make("Tesla", "Model 3" to (false to true)))
            .getMakesRequest()
        assertEquals(listOf(SearchFilterGroupRequest("Ford", listOf("F-150")), SearchFilterGroupRequest("Honda", emptyList())), request)
    }

    @Test
    fun groupListsCombineByNameKeepingTheFirstListsOrder() {
        // Ford appears in both lists, so its models merge with F-150 kept once and first. Kia
        // keeps its place, and Tesla, found only in the second list, goes last.
        val combined = listOf(SearchFilterGroupRequest("Ford", listOf("F-150")), SearchFilterGroupRequest("Kia", listOf("Rio")))
            .combineGroupList(listOf(SearchFilterGroupRequest("Tesla", emptyList()), SearchFilterGroupRequest("Ford", listOf("Focus", "F-150"))))
        assertEquals(listOf(SearchFilterGroupRequest("Ford", listOf("F-150", "Focus")), SearchFilterGroupRequest("Kia", listOf("Rio")),
            SearchFilterGroupRequest("Tesla", emptyList())), combined)
    }

    @Test
    fun sortOptionsAreSentWithoutSpacesAndReadInEitherForm() {
        assertEquals("MOSTPOPULAR", SearchResultSortOption.Recommended.optionValue)
        assertEquals("LOWESTPRICE", SearchResultSortOption.LowestPrice.optionValue)
        assertEquals(SearchResultSortOption.Recommended, SearchResultSortOption.instance("MOSTPOPULAR", true))
        // The spaced and unspaced forms both resolve. Lowercase "lowest price" does not, and falls
        // back to Other, so matching is case-sensitive.
        assertEquals(SearchResultSortOption.MakeAndModel, SearchResultSortOption.instance("MAKE AND MODEL", false))
        assertEquals(SearchResultSortOption.NewestYear, SearchResultSortOption.instance("NEWESTYEAR", false))
        assertEquals(SearchResultSortOption.Other, SearchResultSortOption.instance("lowest price", false))
    }

    @Test
    fun paymentTagsShowTheirMaximumAndCombineOnceBothAreSet() {
        // Every tag gets the same 0..60000 bounds and prints numbers as they are. The dollar signs
        // in the combined summary come from the combo code.
        fun tag(type: FilterTagType, prefix: String, min: Int, max: Int) =
            SearchFilterRangeTag(SearchFilterRange(0, 60000, min, max, true), BehaviorRelay.create(), type, { "$it" }, prefix)
        val year = tag(FilterTagType.Year, "Year", 2015, 2020)
        val down = tag(FilterTagType.DownPayment, "Down", 0, 2000)
        val monthly = tag(FilterTagType.MonthlyPayment, "Monthly", 100, 350)
        // A year tag shows min-max, while a down payment shows only its maximum.
        assertEquals("Year: 2015-2020", year.summary)
        assertEquals("Down: 2000", down.summary)

        // With only the down payment present, the lone payment tag is dropped and only the year
        // remains.
        assertEquals(listOf(year), FilterTagsCombo.getFinancingTagsComboFrom(listOf(year, down)))
        val combined = FilterTagsCombo.getFinancingTagsComboFrom(listOf(year, down, monthly))
        // With both payments present, they merge into one tag after the others, in
        // down-then-monthly order.
        assertEquals(listOf("Year: 2015-2020", "\$2000 Down & \$350/Mo."), combined.map { it.summary })
        // one payment alone keeps the combo made before, and drops the lone tag
        val kept = FilterTagsCombo.getFinancingTagsComboFrom(listOf(combined[1], down))
        assertEquals(listOf(combined[1]), kept)
    }
}
