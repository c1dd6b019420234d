/*
 * Drives the filters screen over one lifestyle's results and checks that picking a body type
 * narrows the list only after applying. The path goes through the toolbar's filters action and the
 * body type `FilterOptionsFragment`, which is found by its "optionRef" argument. It then scrolls
 * through the options to the pickup truck, and uses the apply button's count text before pressing
 * it.
 */
package com.brivolio.brivolio.features.filters

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.filters.subFilters.ui.FilterOptionsFragment
import com.brivolio.brivolio.features.searchResultsPage.listedVehicles
import com.brivolio.brivolio.features.searchResultsPage.shown
import com.brivolio.brivolio.features.searchResultsPage.tap
import com.brivolio.brivolio.features.searchResultsPage.openLifestyle
import org.junit.Assert.assertEquals
import org.junit.Test

/** The filters screen over the results, its body type options and what applying them shows. */
class SearchFiltersTest : AppTest() {

    @Test
    fun aBodyTypeNarrowsTheResultsOnceApplied() {
        val results = openLifestyle(launch(), 2) // "Ready for the trail": four- and all-wheel drives
        waitFor { results.listedVehicles().isNotEmpty() }

        results.findViewById<Toolbar>(R.id.topToolbar).menu.findItem(R.id.filters_alert).actionView!!.performClick()
        waitFor { results.shown(SearchFiltersFragment::class.java)?.view != null }
        val bodyTypes = results.shown(SearchFiltersFragment::class.java)!!.childFragmentManager.fragments
            .filterIsInstance<FilterOptionsFragment>().single { it.arguments?.getString("optionRef") == "BodyType" }.requireView()
        // Tapping the title opens the options, so the list fills only after this click.
        bodyTypes.findViewById<View>(R.id.optionTitleContainer).performClick()
        val options = bodyTypes.findViewById<RecyclerView>(R.id.optionsRecyclerView)
        waitFor { options.adapter!!.itemCount > 0 }
        // The RecyclerView binds only positions near the screen, so each one is scrolled to and
        // laid out before its holder is read. The name is compared ignoring case.
        val pickup = (0 until options.adapter!!.itemCount).first {
            options.scrollToPosition(it)
            settle(0)
            options.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.optionNameTextView).text.toString().equals("Pickup truck", true)
        }
        options.tap(pickup)

        val apply = results.findViewById<TextView>(R.id.applyAndSeeTextView)
        // The button shows the count before the results change, and the list is narrowed only once
        // it is pressed.
        waitFor { apply.text.toString() == "See 1 results" }
        results.findViewById<View>(R.id.applyAndSeeButton).performClick()
        waitFor { results.listedVehicles().map { it.model } == listOf("F-150") }
    }
}
