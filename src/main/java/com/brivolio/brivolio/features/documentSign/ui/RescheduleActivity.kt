/*
 * Hosts RescheduleFragment in a single-frame layout under the shared top toolbar, with the
 * reschedule title set in the toolbar's flipper. Two intent builders differ only in whether a
 * time-zone abbreviation extra is attached; onCreate reads no extras and creates the fragment with
 * no arguments.
 */
package com.brivolio.brivolio.features.documentSign.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase

class RescheduleActivity : ActivityBase() {

    companion object {
        /**
         * Public key name for a booking-time extra, kept in the companion for callers.
         */
        const val EXTRA_BOOKING_TIME = "EXTRA_BOOKING_TIME"

        fun createIntent(context: Context): Intent {
            return Intent(context, RescheduleActivity::class.java)
        }
        /**
         * Same intent as the plain overload plus the abbreviation as a String extra under
         * "timeZoneAbbr".
         */
        fun createIntent(context: Context, timeZoneAbbr: String): Intent {
            return Intent(context, RescheduleActivity::class.java).apply {
                putExtra("timeZoneAbbr", timeZoneAbbr)
            }
        }
    }

    private val TAG = javaClass.simpleName
    override fun getTAG(): String {
        return TAG
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frame_activity)
        // A restored state already holds the fragment, so it is added only on a fresh start to
        // avoid a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.frame, RescheduleFragment.getInstance()).commit()
        }
        setupSupportActionBar(true)
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper).showNext()
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper)
            .findViewById<TextView>(R.id.toolbarTitle).setText(getString(R.string.reschedule_page_title))
    }
}
