/*
 * Drives My Cars through the app against the test server's state: the owned cards, the favourites
 * tab and cancelling a purchase through its confirmation dialog. Cards come by position from the
 * shared steps, and the server's purchase list is read back to see what the app changed.
 */
package com.brivolio.brivolio.features.mycars

import android.view.View
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.google.android.material.tabs.TabLayout
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import standin.server.Purchase

/** My cars (owned and favourites tabs) and cancelling the purchase in progress. */
class MyCarsTest : AppTest() {

    @Test
    fun ownedTabShowsEachPurchaseByItsStateAndFavouritesTabTheFavourites() {
        signIn()
        val main = launch()
        val list = openMyCars(main, 3)

        assertTrue(texts(card(list, 0)).containsAll(listOf("2021 Toyota", "RAV4", main.getString(R.string.after_continue_purchase))))
        assertTrue(texts(card(list, 1)).containsAll(listOf("2019 Subaru", "Outback")))
        // the delivered car: its registration and the autopay its loan is eligible for
        waitFor { texts(card(list, 2)).containsAll(listOf("2018 Mazda", "CX-5", "Submitted to DMV", "Set up auto pay")) }

        val tabs = main.findViewById<TabLayout>(R.id.myCarsTabLayout)
        // The tab title is filled in once favourites load, so the count is waited for before
        // selecting.
        waitFor { tabs.getTabAt(1)?.text == "Favorites (2)" }
        tabs.getTabAt(1)!!.select()
        waitFor { main.findViewById<View>(R.id.favoriteCarsRecyclerView)?.isShown == true }
    }

    @Test
    fun cancellingThePurchaseInProgressRemovesItsCard() {
        signIn()
        val main = launch()
        val list = openMyCars(main, 3)

        card(list, 0).findViewById<View>(R.id.bCancelPurchase).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.confirmActionBtn)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmActionBtn).performClick()

        waitFor { list.adapter!!.itemCount == 2 }
        // Purchase 5001 is the one behind the first card, whose cancel button was tapped.
        assertEquals("cancelled", server.state.purchases.first { it.purchaseId == 5001L }.status)
    }

    @Test
    fun aDeliveredPurchaseWithoutALoanShowsNoNotificationBanner() {
        // A fourth purchase, delivered three days ago with registration pending and no loan, so
        // the list now holds four cards.
        server.state.purchases += Purchase(5004, "u-1001", 2000112, "postPurchase", registrationStatus = "PENDING")
            .apply { saleDate = DateTime.now().minusDays(3) }
        signIn()
        val main = launch()
        val list = openMyCars(main, 4)

        // Card order is not asserted here, so all four are scanned for the one showing "Wrangler".
        val jeep = (0 until 4).map { card(list, it) }.first { texts(it).contains("Wrangler") }
        assertEquals(View.GONE, jeep.findViewById<View>(R.id.myCarsNotificationView).visibility)
    }
}
