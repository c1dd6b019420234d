/*
 * Drives SearchResultsListViewModel's paging against a fake getSearchResults that records each
 * requested page and fails while failing is set. Every test starts from the first page loaded in
 * firstPage, of three pages in total, so only pages 2 and 3 are left to ask for.
 */
package com.brivolio.brivolio.features.searchResultsPage

import com.brivolio.brivolio.core.dataHolder.HttpStatusCode
import com.brivolio.brivolio.fake
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.brivolio.brivolio.features.searchResultsPage.models.SearchResults
import com.brivolio.brivolio.features.searchResultsPage.models.SearchResultsPagination
import com.brivolio.brivolio.features.searchResultsPage.models.SearchResultsResponse
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleInventory
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleSearchRequest
import com.brivolio.brivolio.features.searchResultsPage.viewModels.SearchResultsListViewModel
import com.brivolio.brivolio.LiveDataOnCallingThread
import io.reactivex.Single
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test

/** The paging of the search results: the next page on each call, the same page on a retry, none after the last. */
class PagingRulesTest {
    @get:Rule
    val liveData = LiveDataOnCallingThread()

    /**
     * Page numbers in the order they were asked; the first page is handed over in firstPage and is
     * expected never to be asked for.
     */
    private val pagesAsked = mutableListOf<Int>()
    private var failing = false

    /**
     * The fourth pagination argument is the total page count; the rest stay fixed.
     */
    private fun results(totalPages: Int) =
        SearchResults(VehicleInventory(SearchResultsPagination(60, 60, 1, totalPages, 20), emptyList()), "search-1", false)

    private val list = SearchResultsListViewModel(
        fake("getSearchResults" to { args ->
            pagesAsked += (args[0] as VehicleSearchRequest).pagination.page
            if (failing) Single.error(IOException("offline")) else Single.just(SearchResultsResponse(results(3)))
        }),
        fake(), fake(), fake("setDiscountRestrictedState" to { Unit }))

    @Before
    fun firstPage() {
        list.getSearchResults(VehicleSearchRequest(SearchFilters(), "MOSTPOPULAR"), results(3))
    }

    @Test
    fun pagesAreAskedOneAfterAnotherUntilTheLast() {
        // Four calls ask only for 2 and 3; after the last page the extra calls ask nothing.
        repeat(4) { list.getMoreSearchResults() }
        assertEquals(listOf(2, 3), pagesAsked)
        assertTrue(list.endOfResultsReached)
    }

    @Test
    fun aFailedPageIsAskedAgainOnRetryAndNotSkipped() {
        failing = true
        list.getMoreSearchResults()
        // The failure reaches the LiveData as an Error status.
        assertEquals(HttpStatusCode.Error, list.getSearchResults().value!!.status)

        failing = false
        // The retry asks for page 2 again, and the next normal call moves on to 3.
        list.getMoreSearchResults(isRetry = true)
        list.getMoreSearchResults()
        assertEquals(listOf(2, 2, 3), pagesAsked)
    }
}
