/*
 * Shows a landing screen ahead of the bank connection step, carrying a purchase id from its
 * creator to the next screen. getInstance stores the id in the arguments, onViewCreated reads it
 * back before wiring the buttons, and a Get Started tap logs an analytics event and pushes
 * ConnectBankFragment with the same id. The call button dials through a Context extension.
 */
package com.brivolio.brivolio.features.documentSign.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.extensions.dialAdvocatesPhone
import com.google.android.material.button.MaterialButton

class ConnectBankLandingFragment : FragmentBase() {
    override val TAG = this.javaClass.simpleName
    private lateinit var purchaseId : String
    override var fragmentName: String = "Connect Bank Landing Fragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.connect_bank_landing_fragment, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInstance stored the id with putString, and getSerializable can read it because a
        // String is Serializable; the cast to non-null String needs both arguments and id, so a
        // null id makes this line throw.
        purchaseId = this.arguments?.getSerializable("EXTRA_PURCHASE_ID") as String
        setupClickListeners()
    }

    /**
     * Called only from onViewCreated, so view is already set and the non-null assertions hold.
     */
    private fun setupClickListeners() {
        view!!.findViewById<ImageButton>(R.id.btnCallBrivolio).setOnClickListener {
            requireContext().dialAdvocatesPhone()
        }

        // Get Started - navigate to ConnectBankFragment
        view!!.findViewById<MaterialButton>(R.id.btnGetStarted).setOnClickListener {
            BrivolioAnalyticsService.getInstance().logEvent(
                "Connect Bank - Get Started - Button Tap")
            val frag = ConnectBankFragment()
            val bundle = Bundle()
            // The next fragment receives the id under "purchaseId", not the "EXTRA_PURCHASE_ID"
            // key this fragment reads.
            bundle.putSerializable("purchaseId", purchaseId)
            frag.arguments = bundle
            // With no transition manager present, the safe call skips this, and the tap only logs
            // the event.
            fragmentTransitionManager?.addFragment(frag, true)
        }
    }
    companion object {
        fun getInstance(
            purchaseId: String?,
        ): ConnectBankLandingFragment {
            val frag = ConnectBankLandingFragment()

            val bundle = Bundle(1)
            bundle.putString("EXTRA_PURCHASE_ID", purchaseId)

            frag.arguments = bundle
            return frag
        }
    }
}
