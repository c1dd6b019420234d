/*
 * Drives a finance entry screen whose view flipper shows child 0 (information), 1 (account) or 2
 * (SSN), with tabs mirroring the first two. The VDP flag is copied from navigation arguments in
 * onCreate, before any view exists. Observers are attached in onViewCreated to the view lifecycle,
 * so they stop delivering once the view is gone. The soft pull result picks the next step: an
 * advocate dialog, the SSN view, or finishing the host activity, either after navigating to the
 * congrats screen or after starting search results.
 */
package com.brivolio.brivolio.features.finance.ui

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.dialAdvocatesPhone
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.features.explore.finance.model.SoftPullAction
import com.brivolio.brivolio.features.explore.finance.model.SoftPullCreditResponse
import com.brivolio.brivolio.features.finance.viewModel.FinanceViewModel
import com.brivolio.brivolio.features.searchResultsPage.ui.SearchResultsActivity
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.finance_entry_form_fragment.*
import org.koin.android.ext.android.inject

class FinanceEntryFormFragment : FragmentBase() {
    override val TAG = javaClass.simpleName
    override var fragmentName: String = "Finance_Entry_Form_Fragment"

    private val financeViewModel by inject<FinanceViewModel>()
    val args: FinanceEntryFormFragmentArgs by navArgs()
    /**
     * Read once from the arguments in onCreate and only used in showCongratsActivity, where it
     * decides between setting RESULT_OK and starting SearchResultsActivity.
     */
    private var isFromVDP = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFromVDP = args.isFromVDP
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.finance_entry_form_fragment, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logAnalytics()

        // Logged-in users get no tab strip, so they cannot switch tabs by hand, but showAccountTab
        // can still select a tab in code.
        if (isLoggedIn()) {
            grayLineView.visibility = View.GONE
            financeTabLayout.visibility = View.GONE
        }

        // The listener is attached even when the strip is hidden, so tab selections made in code
        // still go through the profile check.
        financeTabLayout.addOnTabSelectedListener(TabSelectedListener())

        setupObservers()
    }

    private fun logAnalytics() {
        val event = "v2_view_soft_pull"
        val attrs = mapOf(
            "isPrequalificationAttestation" to financeViewModel.isPreQualifyAttestationEnabled()
        )
        BrivolioAnalyticsService.getInstance().logEvent(event, attrs)
    }

    /**
     * Keeps the tab index and the flipper child in step. Calling select() fires onTabSelected,
     * which calls back here, but the repeat select() hits an already selected tab and goes to the
     * empty onTabReselected, so it ends.
     */
    fun showInformationTab() {
        financeTabLayout.getTabAt(0)?.select()
        vfFinance.displayedChild = 0
    }

    fun showAccountTab() {
        financeTabLayout.getTabAt(1)?.select()
        vfFinance.displayedChild = 1
    }

    /**
     * Child 2 has no tab, so the tab strip keeps whatever tab was selected before.
     */
    private fun showSSNView() {
        vfFinance.displayedChild = 2
    }

    private fun setupObservers() {
        financeViewModel.softPullCreditResponse.observe(viewLifecycleOwner, Observer { resource ->
            resource.succeeded { response ->
                val action = response.getAction()
                // The action is logged before branching, so every successful response is recorded,
                // including ones that change nothing on screen.
                BrivolioAnalyticsService.getInstance().logEvent(
                    "v2_soft_pull",
                    mapOf (
                        "isPrequalificationAttestation" to financeViewModel.isPreQualifyAttestationEnabled(),
                        "action" to action
                    )
                )
                // UNKNOWN is handled the same way as CallAdvocates. Any other action value returns
                // from the success handler without changing the screen.
                when (action) {
                    SoftPullAction.CallAdvocates -> showCallAdvocateDialog()
                    SoftPullAction.RequireSSN -> showSSNView()
                    SoftPullAction.UNKNOWN -> showCallAdvocateDialog()
                    SoftPullAction.NoAction -> showCongratsActivity(response)
                    else -> return@succeeded
                }
            }.failed {
                // A failed soft pull never leaves the user stuck: it is logged and the advocate
                // dialog is offered.
                Log.w(TAG, "Soft Pull Credit Response error message: $it")
                showCallAdvocateDialog()
            }.resourceLoading {
                showProgressbar()
            }.always {
                hideProgressbar()
            }
        })

        // Only a true value switches to the account tab. A false value leaves the current view as
        // it is.
        financeViewModel.showAccountCreate.observe(viewLifecycleOwner, Observer { showAccountCreate ->
            if (showAccountCreate) {
                showAccountTab()
            }
        })

    }

    /**
     * The dialog has two buttons. "Call" dismisses it and dials the advocates' phone. "Cancel"
     * dismisses it and finishes the whole host activity, not just this fragment.
     */
    private fun showCallAdvocateDialog() {
        showBottomAlert(
            BottomAlertDialogFragment.Builder(
                message = getString(R.string.error_fetching_terms_message),
                primaryAction = BottomAlertDialogFragment.BottomAlertAction(
                    clickListener = View.OnClickListener {
                        hideBottomAlert()
                        requireContext().dialAdvocatesPhone()
                    })
                    .text(getString(R.string.call)),
                secondaryAction = BottomAlertDialogFragment.BottomAlertAction(
                    clickListener = View.OnClickListener {
                        hideBottomAlert()
                        activity?.finish()
                    })
                    .text(getString(R.string.bottom_sheet_option_cancel)),
                isCancelable = true
            )
        )
    }

    private fun showCongratsActivity(softPullCreditResponse: SoftPullCreditResponse) {
        // A successful response with no finance policy counts as a failure and falls through to
        // the advocate dialog.
        softPullCreditResponse.financePolicy?.let {
            // With the promo on, the screen sets RESULT_OK and navigates to congrats, passing
            // isFromVDP along. With it off, a VDP caller only gets RESULT_OK, and any other caller
            // starts SearchResultsActivity with the latest search filters.
            if (financeViewModel.isPromoEnabled()) {
                activity?.setResult(Activity.RESULT_OK)
                val directions = FinanceEntryFormFragmentDirections.navigateToCongrats(isFromVDP)
                findNavController().navigate(directions)
            } else {
                if (isFromVDP) {
                    activity?.setResult(Activity.RESULT_OK)
                } else {
                    startActivity(SearchResultsActivity.createIntent(requireContext(), financeViewModel.getLatestSearchFilters()))
                }
            }

            // Runs in every non-null-policy branch, including right after the congrats navigation.
            activity?.run {
                finish()
            }
        } ?: run {
            Log.w(TAG, "Successful soft pull, but finance policy is null!")
            showCallAdvocateDialog()
        }
    }

    inner class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Without a profile, the account tab cannot be reached: any selection is forced back
            // to tab 0 until a profile exists.
            val profile = financeViewModel.profile

            if (profile != null) {
                when (tab?.position) {
                    0 -> showInformationTab()
                    1 -> showAccountTab()
                }
            } else {
                // Profile is null, so have user displayed on info tab until account is created
                financeTabLayout.getTabAt(0)?.select()
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            // Happens when the tab is unselected
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments bundle attached.
         */
        fun getInstance(): FinanceEntryFormFragment {
            return FinanceEntryFormFragment()
        }
    }
}
