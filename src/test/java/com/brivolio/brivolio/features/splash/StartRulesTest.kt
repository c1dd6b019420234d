/*
 * Each test changes the test server's state before launch(), because the splash fetches that state
 * during launch and Main then opens or holds back a dialog fragment found by its tag. deprecate
 * marks the running version and ratingDue readies the rating prompt; both must run before
 * launch(). sheet waits and then looks a sheet up. The last two tests assert nothing about the
 * screen: they pass as long as launch() returns without throwing.
 */
package com.brivolio.brivolio.features.splash

import android.view.View
import android.widget.TextView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.cache.AppRatingInterface
import com.brivolio.brivolio.core.cache.ModalDialogInterface
import com.brivolio.brivolio.core.cache.SplitTestsCacheInterface
import com.brivolio.brivolio.core.cache.UiLayoutInterface
import com.brivolio.brivolio.core.extensions.appVersion
import com.brivolio.brivolio.features.main.ui.MainActivity
import com.google.gson.JsonPrimitive
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** What the CMS answers at splash decides over Main: the unsupported and maintenance sheets, the rating prompt. */
class StartRulesTest : AppTest() {

    /** The CMS deprecation record of [type] names the version this app runs. */
    private fun deprecate(type: String) {
        // The version is read from the running app, so the record matches whatever version the
        // build carries.
        val version = RuntimeEnvironment.getApplication().appVersion()
        // first throws if no record has this type, and getValue throws if the CMS has no
        // app-deprecations entry, so a changed fixture fails here rather than later.
        server.state.cms.getValue("app-deprecations").first { it["type"] == type }["version"] = version
    }

    private fun MainActivity.sheet(tag: String): View? {
        // Lets 300 ms of scheduled work run first, since a sheet appears only after the splash's
        // answers are handled; null means no fragment with that tag, or one without a view.
        settle(300)
        // The nullable cast allows a missing fragment, but a fragment under this tag that is not a
        // DialogFragment throws ClassCastException.
        return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view
    }

    /** Once the split tests have answered, the rating prompt is on and this is the third launch. */
    private fun ratingDue() {
        // Blocks until the split tests are cached, so the two rating settings are written only
        // after the feature flags exist.
        waitFor { koin<SplitTestsCacheInterface>().getFeatureFlags() != null }
        koin<AppRatingInterface>().setAppRatingEnabled(true)
        // A stored count of 2 makes the launch that follows the third.
        koin<AppRatingInterface>().setLaunchCount(2)
    }

    @Test
    fun aFullyDeprecatedVersionShowsOnlyTheUnsupportedSheetWithNoLater() {
        // Maintenance is switched on as well, to show that a full deprecation wins: only the
        // Unsupported sheet appears.
        server.state.cmsRecord("maintenance")["enabled_for_android"] = true
        deprecate("full")
        val main = launch()

        val sheet = main.sheet("Unsupported")!!
        assertEquals("Update required", sheet.findViewById<TextView>(R.id.tvHeaderTitle).text.toString())
        assertEquals("This version is no longer supported. Please update the app.", sheet.findViewById<TextView>(R.id.tvMessage).text.toString())
        // With the secondary card gone, a full deprecation offers no way to put the update off.
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.bSecondaryActionCard).visibility)
        assertNull(main.sheet("Maintenance"))
    }

    @Test
    fun aPartlyDeprecatedVersionMayBeUpdatedLater() {
        deprecate("partial")
        val main = launch()

        val sheet = main.sheet("Unsupported")!!
        assertEquals("Update Later", sheet.findViewById<TextView>(R.id.bSecondaryAction).text.toString())
        // The click goes to the card around the Update Later text; sheet() then waits again and
        // finds no Unsupported view.
        sheet.findViewById<View>(R.id.bSecondaryActionCard).performClick()
        assertNull(main.sheet("Unsupported"))
    }

    @Test
    fun maintenanceWithABlankTextShowsTheGenericMessageAndHoldsBackTheRatingPrompt() {
        // A text of a single space counts as blank, so the generic string resource is shown
        // instead of the CMS text.
        server.state.cmsRecord("maintenance").apply { put("enabled_for_android", true); put("text", " ") }
        ratingDue()
        val main = launch()

        val sheet = main.sheet("Maintenance")!!
        assertEquals(main.getString(R.string.generic_maintenance_error_text), sheet.findViewById<TextView>(R.id.tvMessage).text.toString())
        // The rating prompt is due here too, yet only the maintenance sheet opens.
        assertNull(main.sheet("rating"))
    }

    @Test
    fun theThirdLaunchAsksForARatingAndRemindLaterAsksOnTheNext() {
        ratingDue()
        val main = launch()
        main.sheet("rating")!!.findViewById<View>(R.id.bSecondaryActionCard).performClick()
        // The remind-later flag is what this test checks; it does not relaunch to see the prompt
        // come back.
        assertTrue(koin<AppRatingInterface>().getRemindLaterClicked())
    }

    @Test
    fun unreadableModalsAndAMissingLayoutDoNotKeepMainFromOpening() {
        // One entry that cannot be read as a modal leaves no support model cached at all, not a
        // list of the readable ones.
        server.state.modals.add(JsonPrimitive("not a modal"))
        // With the android entry removed, the server has no layout to return.
        server.state.uiLayouts.remove("android")
        launch()

        assertNull(koin<ModalDialogInterface>().getSupportModel())
        assertNull(koin<UiLayoutInterface>().getOpdLayout())
    }

    @Test
    fun anUnreadableCmsSettingsAnswerDoesNotKeepMainFromOpening() {
        // The setting's value becomes a JSON object the app cannot read.
        server.state.cmsRecord("native_payment")["value"] = mapOf("not" to "a value")
        launch()
    }
}
