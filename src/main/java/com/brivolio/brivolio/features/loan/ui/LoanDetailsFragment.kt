/*
 * Shows loan details and switches the visible content by the load state of the view model's
 * loanDetails data. onCreateView retitles the host's toolbar when the host supports it.
 * onViewCreated logs an analytics event and only then starts observing, so the observer always
 * finds an existing view. scrollToLoanSummary returns the scroll view to the top.
 */
package com.brivolio.brivolio.features.loan.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel

class LoanDetailsFragment : FragmentBase() {

    override val TAG = javaClass.simpleName
    
    override var fragmentName: String = "Loan Details Fragment"

    /**
     * Comes from the Main scope that the hosting activities register on their lifecycles.
     */
    private val viewModel: LoanDetailsViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.Main)
        .inject<LoanDetailsViewModel>()

    /**
     * Set only when the host activity implements ViewFlipperToolbar, and null otherwise.
     */
    private var toolbarDelegate: ViewFlipperToolbar? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (activity is ViewFlipperToolbar) {
            toolbarDelegate = activity as ViewFlipperToolbar
            toolbarDelegate!!.switchToTitleView(getString(R.string.loans))
        }
        val view = inflater.inflate(R.layout.loan_details, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged on every view creation, so a return from the back stack logs it again.
        BrivolioAnalyticsService.getInstance().logEvent("v2_view_loan_details")
        setupObserveListeners()
    }

    private fun setupObserveListeners() {
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and a
        // recreated view gets no duplicate callbacks.
        viewModel.loanDetails.observe(viewLifecycleOwner, Observer { resourceHolder ->
            resourceHolder
                .succeeded {
                    // On success the empty-state text is hidden and the details are shown;
                    // INVISIBLE keeps the text's layout space.
                    requireView().findViewById<TextView>(R.id.noLoansTextView).visibility =
                        View.INVISIBLE
                    requireView().findViewById<NestedScrollView>(R.id.loanDetailsScrollView)
                        .visibility =
                        View.VISIBLE
                }
                .failed {
                    requireView().findViewById<TextView>(R.id.noLoansTextView).visibility =
                        View.VISIBLE
                    requireView().findViewById<NestedScrollView>(R.id.loanDetailsScrollView)
                        .visibility =
                        View.INVISIBLE
                }
                .resourceLoading {
                    showProgressbar()
                }
                .always {
                    hideProgressbar()
                }
        })
    }

    fun scrollToLoanSummary() {
        // post defers the scroll until after pending layout; smoothScrollTo(0, 0) then animates to
        // the top.
        requireView().findViewById<NestedScrollView>(R.id.loanDetailsScrollView)?.post {
            requireView().findViewById<NestedScrollView>(R.id.loanDetailsScrollView)?.smoothScrollTo(0, 0)
        }
    }
}
