package com.brivolio.brivolio.features.explore

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.cache.AppDatabase
import com.brivolio.brivolio.features.explore.exploreMain.ExploreFragment
import com.brivolio.brivolio.features.explore.lifestyle.LifestyleAdapter
import com.brivolio.brivolio.features.explore.location.ui.UpdateLocationActivity
import com.brivolio.brivolio.features.searchResultsPage.listedVehicles
import com.brivolio.brivolio.features.searchResultsPage.shown
import com.brivolio.brivolio.features.searchResultsPage.tap
import com.brivolio.brivolio.features.searchResultsPage.ui.SearchResultsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import io.reactivex.schedulers.Schedulers
import standin.server.Discount

/**
 * J9 and J14: the explore home as the server and the shopper's place make it, and a change of
 * place.
 */
class ExploreTest : AppTest() {

    @Test
    fun exploreShowsDiscountPrequalifyLifestylesHowToAndSoonestDelivery() {
        server.state.vehicles.first { it.model == "Civic" }.discounts += Discount(7, "CyberMondayDeal", "Cyber Monday", 500)
        val main = launch()
        val explore = main.shown(ExploreFragment::class.java)!!.requireView()
        val carousel = explore.findViewById<RecyclerView>(R.id.lifestyleScrollView)
        waitFor { carousel.adapter is LifestyleAdapter && explore.findViewById<View>(R.id.discountBanner).isShown }

        assertEquals(main.getString(R.string.explore_black_friday_sale_discount), explore.findViewById<TextView>(R.id.bfSaleText).text.toString())
        assertTrue(explore.findViewById<View>(R.id.bGetPreQualified).isShown)
        assertEquals(5, explore.findViewById<RecyclerView>(R.id.howToScrollView).adapter!!.itemCount)
        waitFor { explore.findViewById<TextView>(R.id.locationEntryTextView).text.toString() == "Tempe, AZ" }
        assertEquals("Tempe, AZ", explore.findViewById<TextView>(R.id.tvPickUpVendingMachine).text.toString())
        // the lifestyle cards are kept in Room
        val titles = server.state.lifestyles.map { it["imageTitle"].asString }
        waitFor { koin<AppDatabase>().lifestyleDao().loadLifestyles().subscribeOn(Schedulers.io()).blockingGet()?.data?.map { it.imageTitle } == titles }

        carousel.tap(0)
        val results = started(SearchResultsActivity::class.java)
        waitFor { results.listedVehicles().isNotEmpty() }
        assertEquals(listOf("Camry", "Civic", "Malibu", "Model 3", "RAV4"), results.listedVehicles().map { it.model }.sorted())
    }

    @Test
    fun aNewZipGivesItsSoonestDeliveryAndResultsThere() {
        val explore = launch().shown(ExploreFragment::class.java)!!.requireView()
        waitFor { explore.findViewById<TextView>(R.id.locationEntryTextView).text.toString() == "Tempe, AZ" }
        explore.findViewById<View>(R.id.ivEditLocation).performClick()
        val update = started(UpdateLocationActivity::class.java)

        update.findViewById<View>(R.id.zipInputField).findViewById<EditText>(R.id.editText).setText("80202")
        update.findViewById<View>(R.id.bUpdate).performClick()
        waitFor { update.findViewById<TextView>(R.id.bViewResults).text.toString() == "View 11 Results" }
        waitFor { update.findViewById<TextView>(R.id.tvCity).text.startsWith("Denver, CO") }
    }
}
