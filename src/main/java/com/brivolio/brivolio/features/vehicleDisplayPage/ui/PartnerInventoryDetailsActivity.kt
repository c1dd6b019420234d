/*
 * Hosts the partner inventory screen: a frame layout holding one VDPPartnerFragment and a
 * back-enabled toolbar whose flipper is advanced to show a title. A companion helper builds the
 * launching intent that carries a lock type.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleLockType

class PartnerInventoryDetailsActivity: ActivityBase() {

    private val TAG = this::class.java.simpleName

    override fun getTAG(): String = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.frame_activity)

        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.frame, VDPPartnerFragment()).commit()
        }
        setupSupportActionBar(showBackButton = true)
        // Advances the toolbar flipper to its next child, whose title view is then set to the
        // partner inventory string.
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper).showNext()
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper)
                .findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.partner_inventory)

    }

    companion object {
        private const val ARGS_LOCK_TYPE = "ARGS_LOCK_TYPE"

        /**
         * Stores the lock type under ARGS_LOCK_TYPE so code reading this activity's intent can
         * find it.
         */
        fun createIntent(context: Context, lockType: VehicleLockType) = Intent(context, PartnerInventoryDetailsActivity::class.java).apply {
            putExtra(ARGS_LOCK_TYPE, lockType)
        }
    }

}
