/*
 * Runs RecallsManager and RecallCardView under Robolectric with a plain Application and the
 * "recalls" shared preferences as the store. A new manager is made for every call, so one
 * manager's dismissals are expected to reach the next through those preferences.
 */
package com.brivolio.brivolio.features.recall

import android.app.Application
import android.content.Context
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.cache.RecallsManager
import com.brivolio.brivolio.fake
import com.brivolio.brivolio.features.dashboard.ui.views.RecallCardView
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePackageData
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Dismissing recalls from the dashboard: the recall card counts what is still open and not dismissed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecallRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cache = app.getSharedPreferences("recalls", Context.MODE_PRIVATE)
    /**
     * The second dependency answers registerCleanEvents with Unit and nothing else.
     */
    private fun manager() = RecallsManager(cache, fake("registerCleanEvents" to { Unit }))

    /** A car with a severe open recall, two other open ones and a closed one. */
    private val car = Gson().fromJson("""{"recalls":[{"oemId":"A","dontDrive":true,"isClosed":false},
        {"oemId":"B","dontDrive":false,"isClosed":false},{"oemId":"C","dontDrive":false,"isClosed":false},
        {"oemId":"D","dontDrive":true,"isClosed":true}]}""", VehiclePackageData::class.java)

    /** The card as the dashboard holds it, with the severity row's texts inside. */
    private fun dashboardCard() = RecallCardView(ContextThemeWrapper(app, R.style.AppTheme)).apply {
        // The severity row's views are added with their ids so updateView can fill them and the
        // test can read them back.
        listOf(R.id.recallSeverityTextView, R.id.numberOfRecallsTextView).forEach { addView(TextView(context).also { view -> view.id = it }) }
    }

    private fun RecallCardView.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aDismissedSevereRecallLeavesTheCardCountingTheOtherOpenOnes() {
        val card = dashboardCard()
        card.updateView(manager().getRecallsMetaInfo(car))
        // Three open recalls; the closed D is not counted.
        assertEquals("3 Alerts", card.text(R.id.cardSubHeader))
        // A is severe and not dismissed, so the row shows the do-not-drive severity with its one
        // recall.
        assertEquals(listOf("Do not drive", "1 Alerts"), listOf(card.text(R.id.recallSeverityTextView), card.text(R.id.numberOfRecallsTextView)))

        manager().dismissRecall("A")
        card.updateView(manager().getRecallsMetaInfo(car))
        // Dismissing does not change the header's open count.
        assertEquals("3 Alerts", card.text(R.id.cardSubHeader))
        // Without A the row falls back to the open recalls still shown, B and C.
        assertEquals(listOf("Open recall", "2 Alerts"), listOf(card.text(R.id.recallSeverityTextView), card.text(R.id.numberOfRecallsTextView)))
    }

    @Test
    fun dismissalsAddUpAndKeepTheOpenCount() {
        manager().dismissRecall("A")
        manager().dismissRecall("B")
        manager().dismissRecall("C")
        val left = manager().getRecallsMetaInfo(car)
        // All three dismissed, yet all three still count as open.
        assertFalse(left.hasOpenRecallsNotDismissed)
        assertEquals(3, left.numberOfOpenRecalls)
    }
}
