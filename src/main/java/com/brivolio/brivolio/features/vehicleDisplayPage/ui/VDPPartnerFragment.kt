/*
 * Shows a partner screen whose single button returns RESULT_OK to the hosting activity and
 * finishes it. When the view is created, configureViews reads a lock type from the activity's
 * intent and adjusts the button's label or enabled state for that type. It then attaches the click
 * handler.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleLockType
import com.google.android.material.button.MaterialButton

class VDPPartnerFragment : FragmentBase() {

    override val TAG = javaClass.simpleName

    override var fragmentName = "VDP Partner"
        /**
         * Defaults to NONE, so when the intent has no lock-type extra, the button keeps its layout
         * text and stays enabled.
         */
        var lockType: VehicleLockType = VehicleLockType.NONE
    val ARGS_LOCK_TYPE = "ARGS_LOCK_TYPE"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.vdp_partner_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        configureViews()
    }

    private fun configureViews() {
        // lock type
        activity?.intent?.let {
            if(it.hasExtra(ARGS_LOCK_TYPE)) {
                lockType = it.getSerializableExtra(ARGS_LOCK_TYPE) as VehicleLockType
            }
        }

        // MY_LOCK and USER relabel the button to continue the purchase, and PURCHASE disables it
        // and shows a pending label. Any other type changes nothing.
        when(lockType) {
            VehicleLockType.MY_LOCK,
            VehicleLockType.USER-> {
                requireView().findViewById<MaterialButton>(R.id.getStartedPartnerButton).text = getString(R.string.continue_purchase)
            }
            VehicleLockType.PURCHASE -> {
                requireView().findViewById<MaterialButton>(R.id.getStartedPartnerButton).isEnabled = false
                requireView().findViewById<MaterialButton>(R.id.getStartedPartnerButton).text = getString(R.string.purchase_pending)
            }
            else -> {}
        }


        // continue purchase
        requireView().findViewById<MaterialButton>(R.id.getStartedPartnerButton).setOnClickListener {
            // A disabled PURCHASE button does not receive clicks, so only the other lock types can
            // send RESULT_OK back.
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }
}
