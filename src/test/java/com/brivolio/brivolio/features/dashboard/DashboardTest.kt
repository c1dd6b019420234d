/*
 * Signs in, opens the delivered car's card from My Cars, and checks that DashboardActivity fills
 * in the vehicle's details and a non-blank recalls section. The details load asynchronously, so
 * the test polls for them before checking the recalls section.
 */
package com.brivolio.brivolio.features.dashboard

import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.dashboard.ui.DashboardActivity
import com.brivolio.brivolio.features.documentSign.openMyCar
import com.brivolio.brivolio.features.mycars.ownedCars.ui.MyCarsPostPurchaseCardView
import org.junit.Assert.assertTrue
import org.junit.Test

/** A delivered car's dashboard, opened from my cars. */
class DashboardTest : AppTest() {

    @Test
    fun theDeliveredCarOpensItsDashboard() {
        openMyCar(MyCarsPostPurchaseCardView::class.java)
        val dashboard = started(DashboardActivity::class.java)

        // Waits until some text on screen contains the seeded car's make.
        waitFor { texts(dashboard.window.decorView).any { "Mazda" in it } }
        assertTrue(texts(dashboard.findViewById(R.id.recallsInfoSection)).any { it.isNotBlank() })
    }
}
