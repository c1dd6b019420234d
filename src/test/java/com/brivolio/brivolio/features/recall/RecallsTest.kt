package com.brivolio.brivolio.features.recall

import android.content.Intent
import android.view.View
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.dashboard.ui.DashboardActivity
import com.brivolio.brivolio.features.documentSign.openMyCar
import com.brivolio.brivolio.features.documentSign.tap
import com.brivolio.brivolio.features.mycars.ownedCars.ui.MyCarsPostPurchaseCardView
import com.brivolio.brivolio.features.recall.ui.RecallsListActivity
import com.brivolio.brivolio.features.warranty.ui.WarrantyDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J32: the delivered car's open recall, and a dealer of its make to fix it. */
class RecallsTest : AppTest() {

    private fun dashboard(): DashboardActivity {
        openMyCar(MyCarsPostPurchaseCardView::class.java)
        return started(DashboardActivity::class.java)
    }

    @Test
    fun recallsShowTheOpenRecallAndFindADealer() {
        val recall = server.state.purchases.single { it.recalls.isNotEmpty() }.recalls.single()
        val board = dashboard()
        waitFor { board.findViewById<View>(R.id.recallsInfoSection)?.isShown == true }
        board.findViewById<View>(R.id.recallsInfoSection).performClick()
        val recalls = started(RecallsListActivity::class.java)

        waitFor { texts(recalls.window.decorView).contains(recall.name) }
        assertTrue(texts(recalls.window.decorView).containsAll(listOf(recall.nhtsaId, "Incomplete")))
        recalls.findViewById<View>(R.id.showMoreButton).performClick()
        assertTrue(texts(recalls.window.decorView).contains(recall.remedy))
        recalls.findViewById<View>(R.id.findADealerButton).performClick()
        val maps = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        assertTrue(maps.dataString!!.contains("Mazda"))
    }
}
