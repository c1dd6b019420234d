/*
 * Follows a placed order from its My Cars card into the order-placed details, then into the order
 * summary, cancellation and rescheduling, all against the test server. The cancel and reschedule
 * checks read placedOrder, the server-side order these screens change, rather than the My Cars
 * purchase list.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.documentSign.ui.CancelOrderActivity
import com.brivolio.brivolio.features.documentSign.ui.RescheduleActivity
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.features.documentSign.placedOrder
import com.brivolio.brivolio.features.mycars.card
import com.brivolio.brivolio.features.mycars.deliveryStatus.ui.OPDActivity
import com.brivolio.brivolio.features.mycars.deliveryStatus.ui.OrderSummaryActivity
import com.brivolio.brivolio.features.mycars.openMyCars
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Order-placed details and order summary, cancel order, reschedule the delivery. */
class OrderPlacedTest : AppTest() {

    /** My cars, then the placed order's card (the second of three), until its details are in. */
    private fun openOrderPlaced(): OPDActivity {
        signIn()
        card(openMyCars(launch(), 3), 1).performClick()
        val opd = started(OPDActivity::class.java)
        // "Preparing your car" is taken as the sign that the details have loaded; every test reads
        // them right after.
        waitFor { texts(opd.window.decorView).contains("Preparing your car") }
        return opd
    }

    @Test
    fun detailsShowTheTrackerAndTasksThenTheSummaryItsPrices() {
        val opd = openOrderPlaced()
        assertTrue(texts(opd.window.decorView).containsAll(listOf("2019 Subaru Outback", "In transit", "Documents", "Funds verification")))

        opd.findViewById<View>(R.id.carHeaderDetails).performClick()
        val summary = started(OrderSummaryActivity::class.java)
        // $23,590.00 is the vehicle price as the summary formats it, with dollar sign, grouping
        // and cents.
        waitFor { texts(summary.window.decorView).containsAll(listOf("Vehicle price", "$23,590.00", "Delivery fee", "Total")) }
    }

    @Test
    fun cancellingTheOrderCancelsItOnTheServer() {
        val opd = openOrderPlaced()
        opd.findViewById<View>(R.id.cancelOrderButton).performClick()
        val cancel = started(CancelOrderActivity::class.java)
        cancel.findViewById<View>(R.id.cancelOrderButton).performClick()

        waitFor { cancel.findViewById<View>(R.id.exploreButton)?.isShown == true }
        assertEquals("cancelled", placedOrder.status)
        // Cancelling the order leaves purchase 5001 in the purchase list untouched.
        assertEquals("orderInProgress", server.state.purchases.first { it.purchaseId == 5001L }.status)
    }

    @Test
    fun reschedulingMovesTheDeliveryToTheChosenSlot() {
        val opd = openOrderPlaced()
        // Read before rescheduling, since the reschedule changes placedOrder.
        val before = placedOrder.deliveryDate!!
        assertTrue(opd.findViewById<View>(R.id.rescheduleTV).isShown)
        opd.findViewById<View>(R.id.rescheduleTV).performClick()
        val reschedule = started(RescheduleActivity::class.java)

        // the first day is chosen for the user; they take its first slot
        val slots = reschedule.findViewById<RecyclerView>(R.id.timeRecyclerView)
        waitFor { slots.findViewHolderForAdapterPosition(0) != null }
        // Taking slot 0 of the preselected first day gives the earliest time offered.
        slots.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        reschedule.findViewById<View>(R.id.btnRescheduleDrop).performClick()

        // The dialog appearing marks the reschedule as done, so the order is read again only after
        // it.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val after = placedOrder.deliveryDate!!
        // The chosen slot lies before the original delivery and starts at hour 9.
        assertTrue(after.isBefore(before))
        assertEquals(9, after.hourOfDay)
    }
}
