package com.brivolio.brivolio.features.explore

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.cache.AppDatabase
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.features.explore.exploreMain.ExploreFragment
import com.brivolio.brivolio.features.explore.lifestyle.LifestyleAdapter
import com.brivolio.brivolio.features.explore.location.ui.UpdateLocationActivity
import com.brivolio.brivolio.features.main.ui.MainActivity
import com.brivolio.brivolio.features.searchResultsPage.listedVehicles
import com.brivolio.brivolio.features.searchResultsPage.shown
import com.brivolio.brivolio.features.searchResultsPage.tap
import com.brivolio.brivolio.features.searchResultsPage.ui.SearchResultsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import io.reactivex.schedulers.Schedulers
import standin.server.Discount

/**
 * The explore home as the server and the shopper's place make it, and a change of
 * place.
 */
class ExploreTest : AppTest() {

    @Test
    fun exploreShowsDiscountPrequalifyLifestylesHowToAndSoonestDelivery() {
        // Giving the Civic an extra discount before launch makes the server offer a discount, so
        // the banner and discount text have something to show.
        server.state.vehicles.first { it.model == "Civic" }.discounts += Discount(7, "CyberMondayDeal", "Cyber Monday", 500)
        val main = launch()
        val explore = main.shown(ExploreFragment::class.java)!!.requireView()
        val carousel = explore.findViewById<RecyclerView>(R.id.lifestyleScrollView)
        // The carousel adapter and the banner both arrive asynchronously. This wait lets the
        // eligibility answer rebuild the pill row before it is read.
        waitFor { carousel.adapter is LifestyleAdapter && explore.findViewById<View>(R.id.discountBanner).isShown }
        // the smart actions, asked for again once the discount eligibility has rebuilt their row
        val row = explore.findViewById<RecyclerView>(R.id.smartActionsRecyclerview)
        // A RecyclerView binds only positions that are laid out. Each position is scrolled to and
        // settled before its holder is read, otherwise the holder would be null and `!!` would
        // throw.
        val pills = (0 until row.adapter!!.itemCount).flatMap { row.scrollToPosition(it); settle(0); texts(row.findViewHolderForAdapterPosition(it)!!.itemView) }
        assertEquals(listOf("Suggested for you", "Popular Inventory", "< \$15k", "< 35k Miles", "All Vehicles", "Create an account"), pills)

        assertEquals(main.getString(R.string.explore_black_friday_sale_discount), explore.findViewById<TextView>(R.id.bfSaleText).text.toString())
        assertTrue(explore.findViewById<View>(R.id.bGetPreQualified).isShown)
        // Exactly five how-to cards.
        assertEquals(5, explore.findViewById<RecyclerView>(R.id.howToScrollView).adapter!!.itemCount)
        // The place label fills in after the location lookup, so it is polled.
        waitFor { explore.findViewById<TextView>(R.id.locationEntryTextView).text.toString() == "Tempe, AZ" }
        assertEquals("Tempe, AZ", explore.findViewById<TextView>(R.id.tvPickUpVendingMachine).text.toString())
        // the lifestyle cards are kept in Room
        val titles = server.state.lifestyles.map { it["imageTitle"].asString }
        // Room is queried on the io scheduler and blocked on. The wait retries until the stored
        // titles equal the server's titles in the same order.
        waitFor { koin<AppDatabase>().lifestyleDao().loadLifestyles().subscribeOn(Schedulers.io()).blockingGet()?.data?.map { it.imageTitle } == titles }

        carousel.tap(0)
        val results = started(SearchResultsActivity::class.java)
        waitFor { results.listedVehicles().isNotEmpty() }
        // Sorted, because only the set of vehicles listed for the lifestyle matters here, not
        // their order.
        assertEquals(listOf("Camry", "Civic", "Malibu", "Model 3", "RAV4"), results.listedVehicles().map { it.model }.sorted())
    }

    @Test
    fun aNewZipGivesItsSoonestDeliveryAndResultsThere() {
        val explore = launch().shown(ExploreFragment::class.java)!!.requireView()
        waitFor { explore.findViewById<TextView>(R.id.locationEntryTextView).text.toString() == "Tempe, AZ" }
        // The edit icon next to the place opens the update-location screen.
        explore.findViewById<View>(R.id.ivEditLocation).performClick()
        val update = started(UpdateLocationActivity::class.java)

        // The zip field is a compound view, and its inner EditText holds the text.
        update.findViewById<View>(R.id.zipInputField).findViewById<EditText>(R.id.editText).setText("80202")
        update.findViewById<View>(R.id.bUpdate).performClick()
        // The button text shows the server's count of vehicles for that zip: 11 for 80202.
        waitFor { update.findViewById<TextView>(R.id.bViewResults).text.toString() == "View 11 Results" }
        // startsWith allows more text after the city and state.
        waitFor { update.findViewById<TextView>(R.id.tvCity).text.startsWith("Denver, CO") }

        // "View results" opens the results with startActivityIfNeeded, which Robolectric doesn't
        // record; the same intent is the screen's result.
        update.findViewById<View>(R.id.bViewResults).performClick()
        // The screen finishes and hands back its intent as the result. The filters JSON inside it
        // must carry the new zip as a quoted string.
        assertTrue(update.isFinishing)
        val intent = shadowOf(update).resultIntent
        assertTrue(intent.getStringExtra("searchCompleteFiltersRequest")!!.contains("\"80202\""))
        // The results screen is built from that intent directly, and it must list the same 11
        // vehicles.
        val results = Robolectric.buildActivity(SearchResultsActivity::class.java, intent).setup().get()
        waitFor { results.listedVehicles().size == 11 }
    }

    @Test
    fun aSavedZipWinsOverTheIpAddressAndTheLastPlaceStaysWithoutOneOrWhenItsLookupFails() {
        // The footmark holds the saved zip, which is read when the explore screen starts.
        val footmark = koin<AppFootmarkInterface>()
        footmark.zip = "80202"
        val main = launch()
        settle()
        // By default, place() builds a fresh MainActivity from the first one's intent and settles
        // it. Each call therefore reads the footmark as it is at that moment.
        fun place(activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java, main.intent).setup().get().also { settle() }) =
            activity.shown(ExploreFragment::class.java)!!.requireView().findViewById<TextView>(R.id.locationEntryTextView).text.toString()
        // The saved 80202 wins over the IP address's place, so Denver is shown instead of the
        // default Tempe.
        assertEquals("Denver, CO", place(main))

        // With no zip saved, the last place shown stays.
        footmark.zip = ""
        assertEquals("Denver, CO", place())
        // A four-digit zip, the failing lookup in the test's name, also leaves Denver in place.
        footmark.zip = "8020"
        assertEquals("Denver, CO", place())
    }
}
