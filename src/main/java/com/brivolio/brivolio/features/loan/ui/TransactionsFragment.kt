/*
 * Shows a loan's transaction history in a list that switches between loading, content, error and
 * empty states, driven by LoanDetailsViewModel's transactionHistory data. onViewCreated builds the
 * list, shows the loading state, retitles the toolbar where allowed, calls setupObservers and
 * wires the retry button. Results come back only through the observer, which fills the adapter or
 * picks a state. The fragment is also the adapter's item callback and opens a call prompt for any
 * transaction.
 */
package com.brivolio.brivolio.features.loan.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
import com.brivolio.brivolio.core.customViews.MultiStateLayout
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.colorSpan
import com.brivolio.brivolio.core.extensions.dialBridgecrestPhone
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceNotFound
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.features.loan.model.responseModels.Transaction
import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel
import com.google.android.material.button.MaterialButton

/**
 * Implementing (Transaction) -> Unit lets the fragment itself be passed to TransactionsAdapter as
 * the item callback.
 */
open class TransactionsFragment : FragmentBase(), (Transaction) -> Unit {

    override val TAG: String = this.javaClass.simpleName
    override var fragmentName: String = "Transactions Fragment"

    private var toolbarDelegate: ViewFlipperToolbar? = null

    companion object {
        fun getInstance(): TransactionsFragment = TransactionsFragment()
    }

    /**
     * Injected from the provider's Main scope, not created per fragment.
     */
    private val viewModel: LoanDetailsViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.loan_transactions_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        shouldLogOnResume = false

        // Loading is shown before any result is observed, so the screen never starts blank or
        // stale.
        view.findViewById<MultiStateLayout>(R.id.vfTransactionMultiStateLayout).showLoading()

        // The type check keeps the RecentTransactionsFragment subclass from retitling the toolbar;
        // the title only changes when the host activity implements ViewFlipperToolbar.
        if (this !is RecentTransactionsFragment && activity is ViewFlipperToolbar) {
            toolbarDelegate = activity as ViewFlipperToolbar
            toolbarDelegate?.switchToTitleView(getString(R.string.transactions))
        }

        // The adapter starts empty; setupObservers later casts it back to TransactionsAdapter, so
        // a different adapter type here would break that cast.
        view.findViewById<RecyclerView>(R.id.rvTransactions).adapter = TransactionsAdapter(mutableListOf(), this)


        view.findViewById<RecyclerView>(R.id.rvTransactions)
            .addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))

        view.findViewById<RecyclerView>(R.id.rvTransactions)
            .layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)

        setupObservers()

        requireView().findViewById<TextView>(R.id.tvErrorMessage).text = getString(R.string.error_loading_transaction)
        // Retry only requests the history again; its outcome still reaches the screen through the
        // observer set up above.
        requireView().findViewById<MaterialButton>(R.id.bAction).setOnClickListener {
            viewModel.getTransactionHistory()
        }

    }

    open fun setupObservers() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // requireView() inside the callbacks refers to a live view.
        viewModel.transactionHistory.observe(viewLifecycleOwner, Observer{ transactionsListHolder ->
            transactionsListHolder
                .succeeded {
                    requireView().findViewById<MultiStateLayout>(R.id.vfTransactionMultiStateLayout).showContent()
                    (requireView().findViewById<RecyclerView>(R.id.rvTransactions).adapter as TransactionsAdapter)
                        .setItems(it as MutableList<Transaction>)
                }
                .failed {
                    requireView().findViewById<MultiStateLayout>(R.id.vfTransactionMultiStateLayout).showError()
                }
                .resourceNotFound {
                    requireView().findViewById<MultiStateLayout>(R.id.vfTransactionMultiStateLayout).showEmpty()
                }
        })
    }

    /**
     * The transaction argument is unused; every item opens the same dialog.
     */
    override fun invoke(p1: Transaction) {

        // The dialog is built only while a fragment manager is attached.
        if(fragmentManager != null) {

            val bottomSheetFragment = BottomAlertDialogFragment.Builder()
                .headerTitle(getString(R.string.make_changes_header_title))
                .title(getString(R.string.make_changes_title))
                .message(getString(R.string.make_changes_msg))
                .primaryAction(
                    BottomAlertDialogFragment.BottomAlertAction(
                        "CALL BRIDGECREST: 800.555.0100".colorSpan("CALL BRIDGECREST:", R.color.dark_navy_blue) ,
                        View.OnClickListener {

                            requireContext().dialBridgecrestPhone()
                        }, R.drawable.ic_blue_phone
                    )
                )
            // Display is delegated to FragmentBase's showBottomAlert.
            showBottomAlert(bottomSheetFragment)
        }
    }
}
