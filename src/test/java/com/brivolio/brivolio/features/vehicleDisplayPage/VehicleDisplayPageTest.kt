/*
 * Adds a vehicle to the test server, opens another vehicle's page from the search results and
 * waits for each part of the page to load before starting the purchase.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.PurchaseWebViewActivity
import com.brivolio.brivolio.features.searchResultsPage.adapters.SearchResultsAdapter
import com.brivolio.brivolio.features.searchResultsPage.openVehiclePage
import org.junit.Assert.assertEquals
import org.junit.Test
import standin.server.Vehicle

/** A vehicle's page from the results: its details, gallery, similar vehicles and the purchase. */
class VehicleDisplayPageTest : AppTest() {

    @Test
    fun aVehiclesPageShowsItsDetailsGalleryAndSimilarVehiclesThenStartsThePurchase() {
        // This Ford F-150 exists only to be found as the similar vehicle, checked by its stock
        // number 3000001 below.
        server.state.vehicles += Vehicle(3000001, 3001, year = 2019, make = "Ford", model = "F-150", trim = "Lariat", driveType = "4WD", price = 34990, zip = "75201")
        val main = launch()
        signIn()
        // The page opened is for stock 2000105, a 2017 F-150, not the vehicle added above.
        val vdp = openVehiclePage(main, 2, 2000105) // "Ready for the trail"
        waitFor { vdp.findViewById<TextView>(R.id.modelTextView)?.text.toString() == "F-150" }
        assertEquals("2017 Ford", vdp.findViewById<TextView>(R.id.yearMakeTextView).text.toString())
        // Polled, since the gallery fills after the page's data arrives; 6 counts photos and
        // features together.
        waitFor { vdp.findViewById<RecyclerView>(R.id.vdpGalleryRecyclerView).adapter?.itemCount == 6 } // 4 photos, 2 features
        val similar = vdp.findViewById<RecyclerView>(R.id.vymlScrollView)
        waitFor { (similar.adapter as SearchResultsAdapter).itemCount == 1 }
        assertEquals(3000001, (similar.adapter as SearchResultsAdapter).getItem(0)!!.stockNumber)

        vdp.findViewById<View>(R.id.getStartedBottomButton).performClick()
        // The purchase starts only after sign-in, which here happens after launch.
        started(PurchaseWebViewActivity::class.java)
    }
}
