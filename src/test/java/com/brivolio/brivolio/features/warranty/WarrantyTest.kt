/*
 * Opens the owned car's dashboard, taps its warranty summary and checks the order and status of
 * the listed warranties and where the claim button leads.
 */
package com.brivolio.brivolio.features.warranty

import android.view.View
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.features.dashboard.ui.DashboardActivity
import com.brivolio.brivolio.features.documentSign.openMyCar
import com.brivolio.brivolio.features.documentSign.tap
import com.brivolio.brivolio.features.mycars.ownedCars.ui.MyCarsPostPurchaseCardView
import com.brivolio.brivolio.features.warranty.ui.WarrantyDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The delivered car's warranties, and the 100-day warranty's care provider for a mechanical claim. */
class WarrantyTest : AppTest() {

    private fun dashboard(): DashboardActivity {
        // Tapping the post-purchase card of My cars is what starts the dashboard picked up below.
        openMyCar(MyCarsPostPurchaseCardView::class.java)
        return started(DashboardActivity::class.java)
    }

    @Test
    fun warrantiesShowTheRunningOneFirstAndAClaimOpensTheCareProvider() {
        val board = dashboard()
        // The summary section appears only once the warranties load, so it is polled before it is
        // clicked.
        waitFor { board.findViewById<View>(R.id.warrantySummaryInfoSection)?.isShown == true }
        board.findViewById<View>(R.id.warrantySummaryInfoSection).performClick()
        val warranty = started(WarrantyDetailsActivity::class.java)

        // the running 100-day warranty first, the expired factory ones after it
        waitFor { texts(warranty.window.decorView).contains("Powertrain warranty") }
        val shown = texts(warranty.window.decorView)
        assertTrue(shown.indexOf("100-day warranty") < shown.indexOf("Factory warranty"))
        // The text just after a warranty's name is its status, so the factory entry's next text is
        // the expired string.
        assertEquals(warranty.getString(R.string.warranty_expired), shown[shown.indexOf("Factory warranty") + 1])
        tap(warranty, "Find a Mechanic")
        // The claim button opens the care provider's link, not a screen of the app.
        assertEquals(BrivolioConstants.WARRANTY_YOUR_VEHICLE_CARE, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
    }
}
