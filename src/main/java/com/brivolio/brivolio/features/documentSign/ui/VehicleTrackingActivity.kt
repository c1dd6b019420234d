/*
 * Shows the tracker feature's VehicleTrackingFragment inside a single-frame activity with the
 * shared top toolbar. onCreate creates that fragment directly with no arguments on a fresh start,
 * then enables the action bar and sets the vehicle tracking title in the toolbar's flipper;
 * createIntent takes only a Context, so no data reaches the fragment.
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
import com.brivolio.brivolio.features.tracker.ui.VehicleTrackingFragment

class VehicleTrackingActivity : ActivityBase() {

    companion object {
        fun createIntent(context: Context) : Intent {
            return Intent(context, VehicleTrackingActivity::class.java)
        }
    }

    private val TAG = javaClass.simpleName
    override fun getTAG(): String {
        return TAG
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frame_activity)


        // Guarded so a re-created activity keeps the fragment the manager restored instead of
        // stacking another.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.frame, VehicleTrackingFragment()).commit()
        }
        setupSupportActionBar(true)
        // Advances the flipper once from its inflated child before the title text is set.
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper).showNext()
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper)
            .findViewById<TextView>(R.id.toolbarTitle).setText(getString(R.string.vehicle_tracking_title))
    }
}
