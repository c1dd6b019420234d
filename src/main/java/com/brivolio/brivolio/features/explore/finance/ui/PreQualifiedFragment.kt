/*
 * Shows a pre-qualification screen with one button whose click goes one of two ways, depending on
 * the host activity. Inside VehicleDisplayPageActivity the click is handed to the injected
 * FinanceViewModel. Anywhere else, the fragment starts FinanceEntryFormActivity itself.
 */
package com.brivolio.brivolio.features.explore.finance.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.features.finance.ui.FinanceEntryFormActivity
import com.brivolio.brivolio.features.finance.viewModel.FinanceViewModel
import com.brivolio.brivolio.features.vehicleDisplayPage.ui.VehicleDisplayPageActivity
import com.google.android.material.button.MaterialButton
import org.koin.android.ext.android.inject

class PreQualifiedFragment: FragmentBase() {
    override val TAG = this::class.java.simpleName
    override var fragmentName: String = "Pre Qualified Fragment"
    private val financeViewModel: FinanceViewModel by inject()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.prequalified_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shouldLogOnResume = false
        view.findViewById<MaterialButton>(R.id.bGetPreQualified).setOnClickListener {
            // The check runs at click time, so the same fragment can be hosted by either activity
            // without being configured differently.
            if(activity is VehicleDisplayPageActivity) {
                financeViewModel.handlePreQualifyClicked()
                // Returning here keeps the entry form from also being launched when the view model
                // has already taken the click.
                return@setOnClickListener
            }
            startActivity(FinanceEntryFormActivity.createIntent(requireContext()))
        }
    }
}
