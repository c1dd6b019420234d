/*
 * Plain JVM tests of the filter models' extension functions and of two filter view models, with no
 * activity involved. Ranges are built as bounds followed by chosen ends and a flag, and the tests
 * check how those become request objects, selection state and counts. The price group test feeds
 * BehaviorRelays into the view model and reads its `selectedRangeCount` LiveData under the
 * LiveDataOnCallingThread rule.
 */
package com.brivolio.brivolio.features.filters

import com.brivolio.brivolio.core.extensions.getPriceOnlyRequest
import com.brivolio.brivolio.core.extensions.getRangeRequest
import com.brivolio.brivolio.core.extensions.isSelected
import com.brivolio.brivolio.core.extensions.selectedFiltersCount
import com.brivolio.brivolio.core.extensions.toSearchFiltersRequest
import com.brivolio.brivolio.eventually
import com.brivolio.brivolio.fake
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFacetFilters
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterFinance
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroupRequest
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRange
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRangeRequest
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FiltersPriceGroupViewModel
import com.brivolio.brivolio.features.filters.subFilters.viewModels.RangeBarViewModel
import com.brivolio.brivolio.LiveDataOnCallingThread
import com.jakewharton.rxrelay2.BehaviorRelay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

/** The rules of the range filters (year, price, mileage, payments) and of the price group. */
class RangeFilterRulesTest {
    @get:Rule
    val liveData = LiveDataOnCallingThread()


    /**
     * A range whose chosen ends equal its bounds, meaning nothing is narrowed.
     */
    private fun full(min: Int, max: Int) = SearchFilterRange(min, max, min, max, false)

    @Test
    fun aRangeIsSentWithOutOfBoundEndsAtItsLimitsAndNotAtAllWhenFull() {
        // A full range sends nothing. Out-of-bound ends are pulled to the limits, so 20..150 in
        // 0..100 sends 20..100, and -5..80 sends 0..80. The flag is carried through unchanged.
        assertNull(full(0, 100).getRangeRequest())
        assertEquals(SearchFilterRangeRequest(20, 100, true), SearchFilterRange(0, 100, 20, 150, true).getRangeRequest())
        assertEquals(SearchFilterRangeRequest(0, 80, false), SearchFilterRange(0, 100, -5, 80, false).getRangeRequest())

        // A full range counts as selected only when `isManuallyDefaulted` is passed, and narrowing
        // either end selects it.
        assertFalse(full(0, 100).isSelected())
        assertTrue(full(0, 100).isSelected(isManuallyDefaulted = true))
        assertTrue(SearchFilterRange(0, 100, 0, 80, false).isSelected())
    }

    @Test
    fun financeIsSentOnlyForANarrowedPaymentAndCarriesOnlyItsMaximum() {
        // Every range but the year one and the monthly slot is full. So without a monthly range
        // the request has no finance or price, and only the narrowed year 2015..2024 is sent.
        fun facets(monthly: SearchFilterRange?) = SearchFacetFilters(null, emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), full(10, 50), SearchFilterRange(2000, 2024, 2015, 2024, true), full(0, 90000),
            monthly, full(0, 10000), full(0, 200000), null, null)

        val plain = facets(null).toSearchFiltersRequest()
        assertNull(plain.finance)
        assertNull(plain.price)
        assertEquals(SearchFilterRangeRequest(2015, 2024, true), plain.year)

        val financed = facets(SearchFilterRange(100, 1500, 200, 600, true)).toSearchFiltersRequest()
        // A monthly range narrowed to 200..600 sends only its maximum, 600, with its flag. The two
        // other finance values stay null.
        assertEquals(SearchFilterFinance(null, null, 600, true), financed.finance)
    }

    @Test
    fun aPriceOnlyRequestTakesTheGivenMaximumElseTheStoredPriceElseNothing() {
        val stored = SearchFiltersRequest(SearchFilters(price = SearchFilterRangeRequest(5000, 30000, true), keywords = "awd"), sortBy = "LOWESTPRICE")
        // A given maximum gives 0..max with the flag set. Without one, the stored price range is
        // copied. Keywords and sort are dropped either way, and with no stored price the result is
        // null.
        assertEquals(SearchFiltersRequest(SearchFilters(price = SearchFilterRangeRequest(0, 20000, true))), stored.getPriceOnlyRequest(20000))
        assertEquals(SearchFiltersRequest(SearchFilters(price = SearchFilterRangeRequest(5000, 30000, true))), stored.getPriceOnlyRequest())
        assertNull(SearchFiltersRequest(SearchFilters(keywords = "awd")).getPriceOnlyRequest())
    }

    @Test
    fun theFilterCountTakesEachModelEachRangeOnceAndFreeDeliveryOnlyWhenAsked() {
        // Ford's two models count 2, Honda with no models counts 1 and the price range counts 1,
        // giving 4. Empty keywords and a false free delivery add nothing, and setting free
        // delivery makes 5.
        val filters = SearchFilters(makes = listOf(SearchFilterGroupRequest("Ford", listOf("F-150", "Focus")), SearchFilterGroupRequest("Honda", emptyList())),
            price = SearchFilterRangeRequest(0, 20000, false), keywords = "", isFreeDelivery = false)
        assertEquals(4, filters.selectedFiltersCount())
        filters.isFreeDelivery = true
        assertEquals(5, filters.selectedFiltersCount())
    }

    @Test
    fun thePriceGroupCountsItsNarrowedRangesAndSkipsThoseNotYetSet() {
        // Price 0..30000 of 0..90000 is narrowed and monthly is full, so the count starts at 1.
        // The third relay has no value yet and is skipped. Narrowing monthly to 0..600 brings the
        // count to 2.
        val price = BehaviorRelay.createDefault(SearchFilterRange(0, 90000, 0, 30000, false))
        val monthly = BehaviorRelay.createDefault(full(0, 1500))
        val group = FiltersPriceGroupViewModel(fake(), fake())
        group.setupGroupPriceFilters(listOf(price, monthly, BehaviorRelay.create()))
        eventually { group.selectedRangeCount.value == 1 }

        monthly.accept(SearchFilterRange(0, 1500, 0, 600, true))
        eventually { group.selectedRangeCount.value == 2 }
    }

    @Test
    fun aDraggedValueIsHeldWithinTheBar() {
        val bar = RangeBarViewModel(fake())
        // A value dragged outside 10..50 is clamped: 75 becomes 50 and -3 becomes 10, while 40 is
        // kept.
        assertEquals(40f, bar.restrainRangeValue(10f, 50f, 40f))
        assertEquals(50f, bar.restrainRangeValue(10f, 50f, 75f))
        assertEquals(10f, bar.restrainRangeValue(10f, 50f, -3f))
    }
}
