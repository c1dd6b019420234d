/*
 * Shows the first five loan transactions from the shared LoanDetailsViewModel inside the layout
 * inherited from TransactionsFragment. Each resume asks the view model for the transaction
 * history. The observer registered in setupObservers then switches the MultiStateLayout between
 * content, error and empty. On success it fills the TransactionsAdapter, and it reveals the
 * history button when more rows exist than fit.
 */
package com.brivolio.brivolio.features.loan.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.MultiStateLayout
import com.brivolio.brivolio.core.dataHolder.ResourceListHolder
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceNotFound
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.loan.model.responseModels.Transaction
import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics

class RecentTransactionsFragment : TransactionsFragment() {
    /**
     * Prefixes the Crashlytics messages recorded when navigation fails.
     */
    override val TAG = javaClass.simpleName

    override var fragmentName: String = "Recent Transactions Fragment"

    companion object {
        fun getInstance() = RecentTransactionsFragment()
    }
    /**
     * Resolved through the Main scope of ViewModelScopeProvider, so this fragment reads whatever
     * LoanDetailsViewModel that scope supplies.
     */
    private val viewModel: LoanDetailsViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Turns on the header views this screen uses on top of the base transactions layout.
        requireView().findViewById<View>(R.id.headerAccessoryView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvTransactionsTitle).visibility = View.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.bViewTransactionHistory).setOnClickListener {
            // findNavController throws IllegalStateException when the fragment has no
            // NavController. That case is recorded to Crashlytics rather than crashing the tap.
            try {
                findNavController().navigate(R.id.action_view_transactions)
            } catch (ise: IllegalStateException) {
                FirebaseCrashlytics.getInstance()
                    .recordException(Exception("$TAG: SetupAutoPayFragment - Failed to navigate to Transactions History screen, Exception: ${ise.message}"))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetches again on every resume, so the list refreshes after returning from the history
        // screen.
        viewModel.getTransactionHistory()
    }

    override fun setupObservers() {
        // Bound to the fragment's lifecycle, so updates stop once it is destroyed.
        viewModel.transactionHistory.observe(this, Observer<ResourceListHolder<Transaction>> {
            it.succeeded { successTransactions ->
                requireView().findViewById<MultiStateLayout>(R.id.vfTransactionMultiStateLayout).showContent()
                // Show the transaction history button only when there are more than 5 items
                if (successTransactions.size > 5){
                    // With 8 transactions the button appears and only 5 rows show. With exactly 5
                    // it keeps the layout's own visibility, and nothing here hides it again.
                    requireView().findViewById<MaterialButton>(R.id.bViewTransactionHistory).visibility = View.VISIBLE
                }
                // Assumes the base class installed a TransactionsAdapter; take(5) limits the rows
                // passed to it.
                requireView().findViewById<RecyclerView>(R.id.rvTransactions).adapter.run {
                    (this as TransactionsAdapter).setItems(successTransactions.take(5) as MutableList<Transaction>)
                }
            }
                .failed {
                    // A failed request shows the error state instead of stale content.
                    requireView().findViewById<MultiStateLayout>(R.id.vfTransactionMultiStateLayout).showError()
                }
                .resourceNotFound {
                    // No history on the server shows the empty state.
                    requireView().findViewById<MultiStateLayout>(R.id.vfTransactionMultiStateLayout).showEmpty()
                }
        })
    }
}
