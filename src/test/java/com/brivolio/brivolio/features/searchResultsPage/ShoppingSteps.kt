/*
 * Helpers the shopping tests share to find what a user sees and to tap it under Robolectric. Each
 * tap scrolls its row into place and runs the main looper before and after the click, so the row
 * exists to be tapped and what the click posts has run by the time the helper returns;
 * openLifestyle and openVehiclePage chain these steps from the explore tab to a results or vehicle
 * page.
 */
package com.brivolio.brivolio.features.searchResultsPage

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.explore.lifestyle.LifestyleAdapter
import com.brivolio.brivolio.features.main.ui.MainActivity
import com.brivolio.brivolio.features.searchResultsPage.adapters.SearchResultsAdapter
import com.brivolio.brivolio.features.searchResultsPage.models.SearchResultVehicle
import com.brivolio.brivolio.features.searchResultsPage.ui.SearchResultsActivity
import com.brivolio.brivolio.features.vehicleDisplayPage.ui.VehicleDisplayPageActivity
import org.robolectric.Shadows.shadowOf

/** What the shopping tests see and do as a user: shown fragments, list rows, taps. */

/** The added fragment of [type] in this activity, looked for through the child fragments too. */
fun <T : Fragment> FragmentActivity.shown(type: Class<T>): T? {
    // Checks every fragment on one level before descending into child fragment managers, depth
    // first in list order; only added fragments match.
    fun find(fragments: List<Fragment>): Fragment? = fragments.firstOrNull { type.isInstance(it) && it.isAdded }
        ?: fragments.asSequence().mapNotNull { find(it.childFragmentManager.fragments) }.firstOrNull()
    // Null when no added fragment of that type exists.
    return find(supportFragmentManager.fragments)?.let(type::cast)
}

/** Scrolls row [position] into view and taps it (or its view [id] when given). */
fun RecyclerView.tap(position: Int, id: Int? = null) {
    scrollToPosition(position)
    // Running the looper lets the scroll lay out the row, without which the view holder below is
    // null and !! throws.
    shadowOf(Looper.getMainLooper()).idle()
    val row = findViewHolderForAdapterPosition(position)!!.itemView
    (if (id == null) row else row.findViewById<View>(id)).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The vehicles the search results list shows, in order (none while its placeholders show). */
fun FragmentActivity.listedVehicles(): List<SearchResultVehicle> {
    // Another adapter in place means no vehicles yet.
    val adapter = findViewById<RecyclerView>(R.id.linearPagingRecyclerView).adapter as? SearchResultsAdapter ?: return emptyList()
    return (0 until adapter.itemCount).map { adapter.getItem(it)!! }
}

/** The results of the explore tab's lifestyle card at [card], once the carousel shows the cards, not its placeholders. */
fun AppTest.openLifestyle(main: MainActivity, card: Int): SearchResultsActivity {
    val carousel = main.findViewById<RecyclerView>(R.id.lifestyleScrollView)
    waitFor { carousel.adapter is LifestyleAdapter }
    carousel.tap(card)
    return started(SearchResultsActivity::class.java)
}

/** From the explore tab's lifestyle card at [card], the page of the vehicle [stockNumber] among its results. */
fun AppTest.openVehiclePage(main: MainActivity, card: Int, stockNumber: Int): VehicleDisplayPageActivity {
    val results = openLifestyle(main, card)
    waitFor { results.listedVehicles().isNotEmpty() }
    // The vehicle must be among the listed ones; otherwise indexOfFirst gives -1 and no row is
    // found.
    results.findViewById<RecyclerView>(R.id.linearPagingRecyclerView).tap(results.listedVehicles().indexOfFirst { it.stockNumber == stockNumber })
    return started(VehicleDisplayPageActivity::class.java)
}
