/*
 * Hosts OPDFragment in the shared frame layout under an action bar titled with the order-placed
 * page title. createIntent adds no extras, so nothing about the car is passed in the intent.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase

/**
 * The order-placed details (OPDFragment) of the chosen car, opened from My Cars.
 */
class OPDActivity : ActivityBase() {

    private val TAG = javaClass.simpleName
    override fun getTAG(): String {
        return TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frame_activity)
        setupSupportActionBar(true)
        switchToTitleView(getString(R.string.opd_page_title))
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.frame, OPDFragment()).commit()
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, OPDActivity::class.java)
        }
    }
}
