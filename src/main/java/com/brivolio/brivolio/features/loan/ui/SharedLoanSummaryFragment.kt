/*
 * Connects a loan summary screen's auto-pay and manual-pay buttons to the payment screens, based
 * on eligibility and enrolment values that a payment view model publishes as LiveData of
 * ResourceHolder<Boolean>. Subclasses supply both view models and both buttons.
 * setupClickListeners gives each button a loading listener. On a tap, that listener observes the
 * matching LiveData, swaps in the final listener once a success arrives and replays the tap with
 * performClick. setUpObservers, run from onViewCreated, also keeps the auto-pay button's label and
 * listener in step with enrolment. When no payment method exists, the bank info screen is started
 * for a result, and onActivityResult resumes the chosen flow.
 */
package com.brivolio.brivolio.features.loan.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.colorSpan
import com.brivolio.brivolio.core.extensions.dialBridgecrestPhone
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.extensions.trackIt
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.core.ui.BottomAlertFactory
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel
import com.brivolio.brivolio.features.loan.viewModel.MakePaymentViewModel

abstract class SharedLoanSummaryFragment : FragmentBase() {

    protected abstract val loanDetailsViewModel: LoanDetailsViewModel
    protected abstract val makePaymentViewModel: MakePaymentViewModel

    /**
     * Taken from the runtime class, so log lines carry the concrete subclass's name rather than
     * this abstract one.
     */
    override val TAG = this.javaClass.simpleName

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, so the
     * two values must stay distinct.
     */
    internal val routeOneTimePayment = 1
    internal val routeSetupAutoPay = 2

    /**
     * Kept in a field so the observer can detach itself once a result settles, and so a later tap
     * can remove the previous one before making a new one.
     */
    internal lateinit var autoPayButtonObserver: Observer<ResourceHolder<Boolean>>
    /**
     * Open so subclasses can add their own listeners on top of the two loading listeners.
     */
    open fun setupClickListeners(){
        autoPayButton.setOnClickListener(onAutoPayLoadingClick)
        manualPayButton.setOnClickListener(onManualPayLoadingClick)
    }

    // Waits for the enrolment status, then swaps in the matching listener and replays the click
    private val onAutoPayLoadingClick = object : View.OnClickListener {
        override fun onClick(view: View) {
            // Without this removal, a second tap while loading would leave two observers attached,
            // and each of them would replay the click.
            if (this@SharedLoanSummaryFragment::autoPayButtonObserver.isInitialized) makePaymentViewModel.autoPayEnrolled.removeObserver(autoPayButtonObserver)
            // LiveData hands its latest value to an observer as soon as it is attached to an
            // active owner, so an enrolment status that is already loaded resolves on the same
            // tap.
            autoPayButtonObserver = Observer { autoPayEnrolled ->
                autoPayEnrolled.succeeded {
                    if (it) {
                        // The listener is swapped before performClick, so the replayed click
                        // reaches the final handler and does not loop back into this one. For
                        // example, true routes the click to onAutoPayEnrolledClick.
                        view.setOnClickListener(onAutoPayEnrolledClick)
                        view.performClick()
                    } else {
                        view.setOnClickListener(onAutoPayNotEnrolledClick)
                        view.performClick()
                    }
                    // Detached after a success so that later emissions do not replay further
                    // clicks on the button.
                    makePaymentViewModel.autoPayEnrolled.removeObserver(autoPayButtonObserver)
                }.failed {
                    // The error sheet's button re-attaches this same observer and asks the view
                    // model to reload, so the next result resumes this tap.
                    showBottomAlert(BottomAlertFactory.getGenericPaymentError(requireContext(), object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            hideBottomAlert()
                            makePaymentViewModel.autoPayEnrolled.observe(this@SharedLoanSummaryFragment, autoPayButtonObserver)
                            makePaymentViewModel.getAutopayEligibility()
                        }
                    }))

                    // Removed so the failed value is not acted on again until the retry
                    // re-attaches the observer.
                    makePaymentViewModel.autoPayEnrolled.removeObserver(autoPayButtonObserver)
                }.resourceLoading {
                    showProgressbar()
                }.always {
                    hideProgressbar()
                }
            }
            makePaymentViewModel.autoPayEnrolled.observe(this@SharedLoanSummaryFragment, autoPayButtonObserver)
        }
    }

    internal var onAutoPayEnrolledClick = object : View.OnClickListener {
        override fun onClick(view: View) {
            // Each final handler first checks the recent-attempt window, and if a payment attempt
            // falls within it, only shows an in-progress sheet whose button closes it.
            if (makePaymentViewModel.isLastPaymentAttemptWithin5Minutes()) {
                showBottomAlert(BottomAlertFactory.getInprogressPayment(requireContext(), object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        hideBottomAlert()
                    }
                }))
            } else {
                view.trackIt()
                openEditAutoPayActivity()
            }
        }
    }

    internal var onAutoPayNotEnrolledClick = object : View.OnClickListener {
        override fun onClick(view: View) {
            if (makePaymentViewModel.isLastPaymentAttemptWithin5Minutes()) {
                showBottomAlert(BottomAlertFactory.getInprogressPayment(requireContext(), object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        hideBottomAlert()
                    }
                }))
            } else {
                // Setup is offered when auto-pay is either conditional or eligible. Without a
                // stored payment method, the bank info screen opens first with routeSetupAutoPay,
                // and onActivityResult continues into setup.
                if (makePaymentViewModel.isAutoPayConditional() || makePaymentViewModel.isAutoPayEligible()) {
                    view.trackIt()
                    if (!makePaymentViewModel.isPaymentMethodExist()) {
                        startActivityForResult(AddBankInfoActivity.createIntent(requireContext(), true),
                                                    routeSetupAutoPay)
                    } else {
                        openSetupAutoPayActivity()
                    }
                } else {
                    // A missing value or null data counts as false, which leaves the one-time
                    // payment action out of the warning.
                    showNotEligibleWarning(makePaymentViewModel.manualEligible.value?.data ?: false)
                }
            }
        }
    }


    internal lateinit var manualPayButtonObserver: Observer<ResourceHolder<Boolean>>
    // Waits for the manual payment eligibility, then swaps in the matching listener and replays the click
    private val onManualPayLoadingClick = object : View.OnClickListener {
        override fun onClick(view: View) {
            // Same guard as the auto-pay button, so repeated taps never stack manual-eligibility
            // observers.
            if (this@SharedLoanSummaryFragment::manualPayButtonObserver.isInitialized) makePaymentViewModel.manualEligible.removeObserver(manualPayButtonObserver)
            manualPayButtonObserver = Observer { manualEligible ->
                manualEligible.succeeded {
                    if (it) {
                        // true sends the replayed click to the eligible handler, and false sends
                        // it to the not-eligible warning.
                        view.setOnClickListener(onManualPayEligbleClick)
                        view.performClick()
                    } else {
                        view.setOnClickListener(onManualPayNotEligbleClick)
                        view.performClick()
                    }
                    makePaymentViewModel.manualEligible.removeObserver(manualPayButtonObserver)
                }.failed {
                    showBottomAlert(BottomAlertFactory.getGenericPaymentError(requireContext(), object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            hideBottomAlert()
                            makePaymentViewModel.manualEligible.observe(this@SharedLoanSummaryFragment, manualPayButtonObserver)
                            // The retry re-attaches this observer and calls getAutopayEligibility,
                            // the same reload the auto-pay retry uses.
                            makePaymentViewModel.getAutopayEligibility()
                        }
                    }))

                    makePaymentViewModel.manualEligible.removeObserver(manualPayButtonObserver)
                }.resourceLoading {
                    showProgressbar()
                }.always {
                    hideProgressbar()
                }
            }
            makePaymentViewModel.manualEligible.observe(this@SharedLoanSummaryFragment, manualPayButtonObserver)
        }
    }

    internal var onManualPayEligbleClick = object : View.OnClickListener {
        override fun onClick(view: View) {
            if (makePaymentViewModel.isLastPaymentAttemptWithin5Minutes()) {
                showBottomAlert(BottomAlertFactory.getInprogressPayment(requireContext(), object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        hideBottomAlert()
                    }
                }))
            } else {
                view.trackIt()
                // With no payment method, the user adds one first under routeOneTimePayment, and a
                // RESULT_OK from that screen opens the one-time payment screen.
                if (!makePaymentViewModel.isPaymentMethodExist()) {
                    startActivityForResult(AddBankInfoActivity.createIntent(requireContext(), false),
                            routeOneTimePayment)
                } else {
                    openOneTimePaymentActivity()
                }
            }
        }
    }

    internal var onManualPayNotEligbleClick = object : View.OnClickListener {
        override fun onClick(view: View) {

            if (makePaymentViewModel.isLastPaymentAttemptWithin5Minutes()) {
                showBottomAlert(BottomAlertFactory.getInprogressPayment(requireContext(), object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        hideBottomAlert()
                    }
                }))
            } else {
                // Passes false because this handler is only installed after manual eligibility
                // came back false, so offering a one-time payment would contradict it.
                showNotEligibleWarning(false)
            }
        }
    }

    internal fun openEditAutoPayActivity() {
        startActivity(EditAutoPayActivity.createIntent(requireContext()))
    }

    internal fun openSetupAutoPayActivity() {
        startActivity(SetupAutoPayActivity.createIntent(requireContext()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpObservers()
    }

    private fun setUpObservers() {
        // Every enrolment value updates the label and listener, so once a success arrives this
        // replaces the loading listener set by setupClickListeners. A failure changes only the
        // label and leaves the current listener in place.
        makePaymentViewModel.autoPayEnrolled.observe(
                this, Observer { result ->
            result.succeeded {
                if (it) {
                    autoPayButton.text = getString(R.string.loan_manage_autopay_title)
                    autoPayButton.setOnClickListener(onAutoPayEnrolledClick)
                } else {
                    autoPayButton.text = getString(R.string.setup_auto_pay)
                    autoPayButton.setOnClickListener(onAutoPayNotEnrolledClick)
                }
            }.failed {
                autoPayButton.text = getString(R.string.auto_pay)
            }.resourceLoading {
                showProgressbar()
            }.always {
                hideProgressbar()
            }

        }
        )
    }

    /**
     * Read by setupClickListeners and by the observer in setUpObservers, so implementations must
     * return the inflated button by then.
     */
    abstract val autoPayButton: Button

    abstract val manualPayButton: Button

    protected fun openOneTimePaymentActivity() {
        startActivity(OneTimePaymentActivity.createIntent(requireContext()))
    }

    /**
     * Does nothing when fragmentManager is null. The sheet starts with the general not-eligible
     * title; when manual payment is allowed, the title becomes the auto-pay-specific one and a
     * one-time payment primary action is added.
     */
    internal fun showNotEligibleWarning(isManualEligible: Boolean) {
        fragmentManager?.let {
            val dlg = BottomAlertDialogFragment.Builder()
                    .headerTitle(getString(R.string.not_eligible))
                    .title(getString(R.string.not_eligible_to_make_payment_title))
                    .message(getString(R.string.not_eligible_auto_pay_msg))

            if (isManualEligible) {
                dlg.title(getString(R.string.not_eligible_auto_pay_title))
                        .primaryAction(
                                BottomAlertDialogFragment.BottomAlertAction(
                                        clickListener = object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                hideBottomAlert()
                                                // Repeats the eligible manual-pay path: add a
                                                // payment method first under routeOneTimePayment, or
                                                // go straight to the one-time payment screen.
                                                if (!makePaymentViewModel.isPaymentMethodExist()) {
                                                    startActivityForResult(AddBankInfoActivity.createIntent(requireContext(), false),
                                                            routeOneTimePayment)
                                                } else {
                                                    openOneTimePaymentActivity()
                                                }
                                            }
                                        }
                                )
                                        .text(getString(R.string.make_one_time_payment))
                        )
            }
            // Both remaining actions are always added. The secondary one closes the sheet and
            // opens the payment options web page, and the tertiary one shows a phone label with
            // its prefix colour-spanned.
            dlg.secondaryAction(
                    BottomAlertDialogFragment.BottomAlertAction(
                            clickListener = object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    hideBottomAlert()
                                    MiscUtilities.openWebPage("https://www.loan-servicer.example/paymentoptions", requireContext())
                                }
                            }
                    )
                            .text(getString(R.string.see_payment_options))
            )
                    .tertiaryAction(
                            BottomAlertDialogFragment.BottomAlertAction(
                                    text = "CALL LOAN SERVICER: 800.555.0100".colorSpan("CALL LOAN SERVICER:", R.color.dark_navy_blue),
                                    clickListener = object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            // Dials through the context extension and leaves the
                                            // sheet open.
                                            requireContext().dialBridgecrestPhone()
                                        }
                                    },
                                    icon = R.drawable.ic_blue_phone
                            )
                    )

            showBottomAlert(dlg)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int , data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK continues a flow, so cancelling the bank info screen returns the user to
        // the summary. Example: request code 1 with OK opens the one-time payment screen, and 2
        // opens auto-pay setup.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == routeOneTimePayment) {
                openOneTimePaymentActivity()
            } else if (requestCode == routeSetupAutoPay) {
                openSetupAutoPayActivity()
            } else {
                // Any other request code with OK is only logged; the superclass call above has
                // already handled it.
                Log.w(TAG, "Unknown route onActivityResult")
            }
        }
    }

}
