/*
 * Opens the explore tab's fourth lifestyle card and checks its results against the test server:
 * paging as the list scrolls, a suggested filter narrowing them, the subtitle's count and the sort
 * dialog.
 */
package com.brivolio.brivolio.features.searchResultsPage

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.searchResultsPage.adapters.SuggestedFiltersAdapter
import com.brivolio.brivolio.features.searchResultsPage.ui.SearchResultsActivity
import com.brivolio.brivolio.features.searchResultsPage.ui.SearchResultsSortDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import standin.server.Vehicle

/** The results of a search from the explore tab, page by page, narrowed and sorted. */
class SearchResultsTest : AppTest() {

    /** From the explore tab, the lifestyle card "Under $20,000" (the fourth) opens its results. */
    private fun underTwentyThousand(): SearchResultsActivity {
        return openLifestyle(launch(), 3)
    }

    @Test
    fun resultsComePageByPageAndASuggestedFilterNarrowsThem() {
        // Twenty Kia Rio at 14000 to 15900 (14000 + 19 * 100), all under this card's $20,000,
        // added before launch so they are in the results from the start.
        repeat(20) { server.state.vehicles += Vehicle(3000001 + it, 3001 + it, year = 2017, make = "Kia", model = "Rio", price = 14000 + it * 100, zip = "85281") }
        val results = underTwentyThousand()
        waitFor { results.listedVehicles().isNotEmpty() }
        assertEquals(20, results.listedVehicles().size)
        // The subtitle counts the whole result, 24 against the 20 on the first page, so four more
        // come from the server's own vehicles.
        assertEquals("24", results.findViewById<TextView>(R.id.toolbarSubtitle).text.toString())

        // Scrolling to the last loaded row, index 19, makes the list ask for the next page.
        results.findViewById<RecyclerView>(R.id.linearPagingRecyclerView).scrollToPosition(19)
        waitFor { results.listedVehicles().size == 24 }

        val suggested = results.findViewById<RecyclerView>(R.id.suggestedFiltersRecyclerview)
        waitFor { (suggested.adapter as? SuggestedFiltersAdapter)?.itemCount ?: 0 > 0 }
        suggested.tap(1, R.id.suggestedFilterTextView) // after "Free delivery" (21), "Kia" (20)
        waitFor { results.listedVehicles().map { it.make }.toSet() == setOf("Kia") }
        // The count follows the filter, down to the 20 added Kia.
        assertEquals("20", results.findViewById<TextView>(R.id.toolbarSubtitle).text.toString())
    }

    @Test
    fun theSortDialogReordersTheResults() {
        val results = underTwentyThousand()
        waitFor { results.listedVehicles().isNotEmpty() }

        results.findViewById<android.view.View>(R.id.sortLayout).performClick()
        waitFor { results.shown(SearchResultsSortDialogFragment::class.java)?.view != null }
        results.shown(SearchResultsSortDialogFragment::class.java)!!.requireView()
            .findViewById<RecyclerView>(R.id.sortByRecyclerview).tap(3, R.id.sortByCell)

        waitFor { results.findViewById<TextView>(R.id.sortByValueTextView).text.toString() == "LOWEST PRICE" }
        // Only the server's own four vehicles under $20,000 are listed here, now lowest price
        // first.
        waitFor { results.listedVehicles().map { it.price } == listOf(16990, 17590, 18990, 19990) }
        // a guest is shown the advertised rate
        waitFor { texts(results.findViewById<RecyclerView>(R.id.linearPagingRecyclerView).getChildAt(0)).contains("8.90%") }
    }
}
