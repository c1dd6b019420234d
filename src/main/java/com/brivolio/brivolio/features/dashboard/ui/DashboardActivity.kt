/*
 * Dashboard screen that inflates its frame layout and sets up the action bar. Callers start it
 * through an intent built by the companion.
 */
package com.brivolio.brivolio.features.dashboard.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase

class DashboardActivity: ActivityBase() {
    private val TAG = javaClass.simpleName

    override fun getTAG(): String {
        return TAG
    }

    companion object {
        /**
         * CLEAR_TOP with SINGLE_TOP brings an existing dashboard in the task forward and closes
         * the activities above it. That dashboard then receives the intent again, so no second
         * copy is stacked.
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, DashboardActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dashboard_frame_activity)
        setupSupportActionBar(true)
    }
}
