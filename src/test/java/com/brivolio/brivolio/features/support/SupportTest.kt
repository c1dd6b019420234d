/*
 * Opens support from Main's options menu and follows each button to the intent it starts or the
 * dialog it shows. The second test goes on into the bucket switcher, picks a bucket for one split
 * test and waits for the test server to record the pick under the device id.
 */
package com.brivolio.brivolio.features.support

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.splitTestBucketSwitch.SplitTestsBucketSwitchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The support screen from Main's menu, the split-test bucket switcher behind its device id. */
class SupportTest : AppTest() {

    private fun openSupport(): SupportActivity {
        // clickMenuItem runs Main's menu handler; started(...) is then expected to return the
        // SupportActivity that the click asked for.
        shadowOf(launch()).clickMenuItem(R.id.action_support)
        return started(SupportActivity::class.java)
    }

    @Test
    fun supportCallsTheAdvocatesAndOpensTheFaq() {
        val support = openSupport()
        support.findViewById<View>(R.id.callUsButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets queued work run, so the dial intent is recorded before it is read.
        settle(0)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val dial = app.nextStartedActivity
        // Action and data are compared as one pair, so a failure shows both.
        assertEquals(Intent.ACTION_DIAL to "tel:5555550100", dial.action to dial.dataString)

        support.findViewById<View>(R.id.messageUsButton).performClick()
        // nextStartedActivity hands out started intents one at a time in order, so this is the FAQ
        // link and not the dial intent taken above.
        assertEquals("https://www.brivolio.com/faq", app.nextStartedActivity.dataString)
    }

    @Test
    fun fiveTapsOnTheLogoShowTheDeviceIdWhichOpensTheBucketSwitcher() {
        val support = openSupport()
        val deviceId = support.findViewById<TextView>(R.id.tvDeviceId)
        // Four taps leave the id hidden and the fifth shows it, so the threshold is exactly five.
        repeat(4) { support.findViewById<View>(R.id.supportLogo).performClick() }
        assertFalse(deviceId.isShown)
        support.findViewById<View>(R.id.supportLogo).performClick()
        assertTrue(deviceId.isShown)
        assertEquals("Device ID: 5e1d0c0ffee0babe", deviceId.text)

        deviceId.performClick()
        val switcher = started(SplitTestsBucketSwitchActivity::class.java)
        val rows = switcher.findViewById<RecyclerView>(R.id.splitTestsRecyclerView)
        // Waits for more than four rows so that the row at index 4, the fifth, exists before it is
        // clicked.
        waitFor { rows.childCount > 4 }
        rows.getChildAt(4).performClick()
        settle(0)
        val dialog = switcher.supportFragmentManager.findFragmentByTag("bucket_switch") as DialogFragment
        // The action button carries the name of the bucket that will be chosen.
        assertEquals("wizardry", dialog.requireView().findViewById<TextView>(R.id.bAction).text.toString())
        dialog.requireView().findViewById<View>(R.id.bActionCard).performClick()

        // The server keys each pick by test name and device id joined by a slash; checking it
        // there shows that the pick was sent, not just shown.
        waitFor { server.state.splitTestBuckets["mob-android-wizardry-v1/5e1d0c0ffee0babe"] == "wizardry" }
    }
}
