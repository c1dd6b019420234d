/*
 * Shows the result screen after a soft credit pull. It reads isFromVDP from its navigation
 * arguments and picks a ViewFlipper child: child 0 when the view model reports a promo, otherwise
 * child 1. Child 1 is filled with the finance policy taken from the view model's soft pull
 * response. The bottom button either returns RESULT_OK to the calling activity or opens the search
 * results with the latest filters, and in both cases it finishes the hosting activity. The policy
 * must already be in the view model when the view is created, or an error dialog appears instead.
 */
package com.brivolio.brivolio.features.explore.finance.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper

import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.customViews.BrivolioFTDescView
import com.brivolio.brivolio.core.customViews.BrivolioFTSummaryView
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.explore.finance.model.FinancePolicy
import com.brivolio.brivolio.features.explore.finance.model.SoftPullCreditResponse
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import com.brivolio.brivolio.features.finance.viewModel.FinanceViewModel
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson

import org.koin.android.ext.android.inject

class CongratsFragment : FragmentBase() {

    override val TAG = javaClass.simpleName
    private val financeViewModel: FinanceViewModel by inject()
    override var fragmentName = "Soft Pull Congratulations Screen"
    /**
     * Copied from args in onCreate so it is set before onViewCreated reads it; it decides both the
     * button label and what a click does.
     */
    private var isFromVDP = false

    /**
     * navArgs parses the fragment's arguments lazily through CongratsFragmentArgs.fromBundle, so a
     * missing key gives false.
     */
    val args: CongratsFragmentArgs by navArgs()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFromVDP = args.isFromVDP
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.congrats_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the VDP entry path relabels the button; otherwise the layout's own text stays.
        if (isFromVDP) {
            requireView().findViewById<MaterialButton>(R.id.congratsBottomButton).let {
                it.text = MiscUtilities.getString(R.string.continue_text)
            }
        }

        if (!financeViewModel.isPromoEnabled()) {
            requireView().findViewById<ViewFlipper>(R.id.softpullViewFlipper).displayedChild = 1
            // If the policy is missing, the rows keep their layout defaults and only the error
            // dialog is shown.
            getFinancePolicy()?.let { financePolicy ->
                setupViewWith(financePolicy = financePolicy)
            } ?: run {
                showErrorDialog("", "Oops, Something went wrong. We weren't able to get yuor finance policy!")
            }
        } else {
            requireView().findViewById<ViewFlipper>(R.id.softpullViewFlipper).displayedChild = 0
        }

        // Listeners are attached in both branches, so the bottom button works whether or not the
        // promo child is shown.
        setupClickListener()
    }

    private fun setupClickListener() {
        requireView().findViewById<MaterialButton>(R.id.congratsBottomButton).also {
            it.setOnClickListener {
                if(isFromVDP) {
                    // The result is set before the finish call below, so the calling activity
                    // receives RESULT_OK.
                    activity?.setResult(Activity.RESULT_OK)
                } else {
                    // The SRP destination takes the filters as a String, so they are serialized to
                    // JSON as a SearchFiltersRequest before navigating.
                    val searchCompleteFiltersRequest = Gson().toJson(financeViewModel.getLatestSearchFilters(), SearchFiltersRequest::class.java)
                    val action = CongratsFragmentDirections.navigateToSrp(searchCompleteFiltersRequest = searchCompleteFiltersRequest)
                    findNavController().navigate(action)
                }
                // Runs after either branch, so the hosting activity closes whether a result was
                // set or a navigation was made.
                activity?.finish()
            }
        }

        requireView().findViewById<MaterialButton>(R.id.promoLearnMore).also {
            it.setOnClickListener {
                MiscUtilities.openWebPage("https://www.dealer.example/faq/90day", requireContext())
            }
        }
    }

    private fun setupViewWith(financePolicy: FinancePolicy) {
        // Policy fields map as startApr to rate, minMinDown to cash down and maxTerm to months;
        // for example 3.9, 1000 and 72 go unchanged to both the summary and the description rows.
        val interestRate = financePolicy.startApr
        val cashDown = financePolicy.minMinDown
        val loanMonths = financePolicy.maxTerm

        // Update Summary Layout
        updateSummary(
            intRate = interestRate,
            cashDown = cashDown,
            loanPeriod = loanMonths
        )

        //Update Description Layout
        updateDesc(
            intRate = interestRate,
            cashDown = cashDown,
            loanPeriod = loanMonths
        )
    }

    /**
     * Returns null when the LiveData has no value, the value is not a ResourceHolder, or its data
     * or financePolicy is null. The as? cast checks only ResourceHolder, because the type argument
     * is erased at runtime.
     */
    private fun getFinancePolicy(): FinancePolicy? {

        (financeViewModel.softPullCreditResponse.value as? ResourceHolder<SoftPullCreditResponse>)
            ?.data?.financePolicy?.let {
                return it
            } ?: run {
                return null
            }
    }

    /**
     * Fills the three description rows. The type tells each BrivolioFTDescView how to format its
     * data.
     */
    private fun updateDesc(intRate: Double, cashDown: Int, loanPeriod: Int) {
        // Interest Rate
        val interestRateDescLayout =
            requireView().findViewById<BrivolioFTDescView>(R.id.interestRateDescLayout)
        interestRateDescLayout.updateView(
            termType = BrivolioFTDescView.FinanceTermType.InterestRate,
            termValue = intRate
        )

        // Cash Down
        val cashDownDescLayout =
            requireView().findViewById<BrivolioFTDescView>(R.id.cashDownDescLayout)
        // Both updateView methods take a Double, so the Int cash down and month count are widened;
        // for example, 72 becomes 72.0.
        cashDownDescLayout.updateView(
            termType = BrivolioFTDescView.FinanceTermType.CashDown,
            termValue = cashDown.toDouble()
        )

        // Loan Period
        val loanPeriodDescLayout =
            requireView().findViewById<BrivolioFTDescView>(R.id.loanPeriodDescLayout)
        loanPeriodDescLayout.updateView(
            termType = BrivolioFTDescView.FinanceTermType.LoanPeriod,
            termValue = loanPeriod.toDouble()
        )
    }

    /**
     * Does the same as updateDesc, but for the BrivolioFTSummaryView rows, each given its own
     * FinanceTermType for formatting.
     */
    private fun updateSummary(intRate: Double, cashDown: Int, loanPeriod: Int) {
        // Interest Rate
        val interestRateLayout =
            requireView().findViewById<BrivolioFTSummaryView>(R.id.interestRateLayout)
        interestRateLayout.updateView(
            termType = BrivolioFTSummaryView.FinanceTermType.InterestRate,
            termValue = intRate
        )

        // Cash Down
        val cashDownLayout =
            requireView().findViewById<BrivolioFTSummaryView>(R.id.cashDownLayout)
        cashDownLayout.updateView(
            termType = BrivolioFTSummaryView.FinanceTermType.CashDown,
            termValue = cashDown.toDouble()
        )

        // Loan Period
        val loanPeriodLayout =
            requireView().findViewById<BrivolioFTSummaryView>(R.id.loanPeriodLayout)
        loanPeriodLayout.updateView(
            termType = BrivolioFTSummaryView.FinanceTermType.LoanPeriod,
            termValue = loanPeriod.toDouble()
        )
    }
}
