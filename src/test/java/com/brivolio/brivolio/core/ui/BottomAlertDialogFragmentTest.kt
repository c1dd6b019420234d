/*
 * Drives the bottom alert sheets under Robolectric on a bare FragmentActivity given the app theme.
 * Each test builds a sheet through its Builder, shows it on the activity's fragment manager under
 * a tag, and idles the main looper so the fragment and its view exist before anything is
 * inspected. The first test checks what one error sheet shows and what its buttons do. The second
 * shows three kinds of sheet, recreates the activity, and expects none of their tags to be found
 * afterwards.
 */
package com.brivolio.brivolio.core.ui

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import com.brivolio.brivolio.R
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BottomAlertDialogFragmentTest {

    @Test
    fun anErrorAlertShowsItsTextsAndOnlyTheActionsItWasGiven() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The theme is applied before any sheet is shown, so each sheet inflates its views under
        // it.
        activity.setTheme(R.style.AppTheme)
        var retried = false
        val builder = BottomAlertDialogFragment.Builder(
            headerTitle = "Error",
            message = "We could not load your loan.",
            primaryAction = BottomAlertDialogFragment.BottomAlertAction(clickListener = View.OnClickListener { retried = true }).text("Retry"),
            error = true
        )

        val fragment = builder.show(activity.supportFragmentManager, "alert")
        // show() commits the fragment transaction without running it at once; idling the main
        // looper runs it, so requireView() below finds a view instead of throwing.
        ShadowLooper.idleMainLooper()
        val view = fragment.requireView()

        assertEquals("Error", view.findViewById<TextView>(R.id.tvHeaderTitle).text.toString())
        // The Builder was given no title, so tvTitle is expected to be hidden while the header
        // title shows. In the same way, the secondary action card is gone because only a primary
        // action was given.
        assertEquals(View.GONE, view.findViewById<TextView>(R.id.tvTitle).visibility)
        assertEquals("We could not load your loan.", view.findViewById<TextView>(R.id.tvMessage).text.toString())
        assertEquals("Retry", view.findViewById<MaterialButton>(R.id.bAction).text.toString())
        assertEquals(View.GONE, view.findViewById<CardView>(R.id.bSecondaryActionCard).visibility)

        // The click goes to the card, not to the MaterialButton inside it, so the card itself must
        // route taps to the primary action's listener.
        view.findViewById<CardView>(R.id.bActionCard).performClick()
        assertTrue(retried)
        // Tapping the cancel card dismisses the sheet, but the dismissal is not immediate, so the
        // looper is idled again before isAdded is checked.
        view.findViewById<CardView>(R.id.bCancelCard).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(fragment.isAdded)
    }

    @Test
    fun sheetsShownBeforeTheActivityIsRecreatedAreNotLeftShowingWithoutTheirListeners() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.get().setTheme(R.style.AppTheme)
        val fragments = controller.get().supportFragmentManager
        BottomAlertDialogFragment.Builder(message = "Remove this car?")
            .primaryAction(BottomAlertDialogFragment.BottomAlertAction(clickListener = View.OnClickListener { }).text("Remove"))
            .show(fragments, "alert")
        TopRoundedBottomDialogFragment.Builder(headerTitle = "Cancel your order?")
            .primaryAction(TopRoundedBottomDialogFragment.BottomAlertAction(clickListener = View.OnClickListener { }).text("Keep"))
            .show(fragments, "sheet")
        TempPlatesBottomDialogFragment.Builder(headerTitle = "Temporary plates")
            .primaryAction(TempPlatesBottomDialogFragment.BottomAlertAction(clickListener = View.OnClickListener { }).text("Got it"))
            .show(fragments, "plates")
        ShadowLooper.idleMainLooper()

        // recreate() destroys and rebuilds the activity. The test expects none of the three sheets
        // to be restored, since a restored sheet would lack the click listeners given to its
        // Builder.
        controller.recreate()
        ShadowLooper.idleMainLooper()

        assertNull(controller.get().supportFragmentManager.findFragmentByTag("alert"))
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("sheet"))
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("plates"))
    }
}
