/*
 * Opens the delivered car's dashboard and follows its recalls section to the recall list, checking
 * each row's severity, the expanded remedy and the dealer search. The expected texts come from the
 * only purchase in the test server's state that has recalls.
 */
package com.brivolio.brivolio.features.recall

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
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

/** The delivered car's open recalls, each with its severity, and a dealer of its make to fix them. */
class RecallsTest : AppTest() {

    private fun dashboard(): DashboardActivity {
        // Goes through the post-purchase card in My Cars to reach the dashboard.
        openMyCar(MyCarsPostPurchaseCardView::class.java)
        return started(DashboardActivity::class.java)
    }

    @Test
    fun recallsShowTheOpenRecallAndFindADealer() {
        // Destructuring takes that purchase's first two recalls; the list below expects the first
        // not severe and the second severe.
        val (recall, severe) = server.state.purchases.single { it.recalls.isNotEmpty() }.recalls
        val board = dashboard()
        waitFor { board.findViewById<View>(R.id.recallsInfoSection)?.isShown == true }
        board.findViewById<View>(R.id.recallsInfoSection).performClick()
        val recalls = started(RecallsListActivity::class.java)

        val rows = recalls.findViewById<RecyclerView>(R.id.recallsRecyclerView)
        waitFor { rows.childCount == 2 }
        assertTrue(texts(rows.getChildAt(0)).containsAll(listOf(recall.name, recall.nhtsaId, "Incomplete", "Not Severe. Drivable")))
        assertTrue(texts(rows.getChildAt(1)).containsAll(listOf(severe.name, "Severe. Do not drive")))
        recalls.findViewById<View>(R.id.showMoreButton).performClick()
        // The remedy is expected once Show more is tapped.
        assertTrue(texts(recalls.window.decorView).contains(recall.remedy))
        recalls.findViewById<View>(R.id.findADealerButton).performClick()
        // Find a dealer starts an activity outside the app; Robolectric records the intent on the
        // application rather than launching it.
        val maps = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        // The map query carries the car's make.
        assertTrue(maps.dataString!!.contains("Mazda"))
    }
}
