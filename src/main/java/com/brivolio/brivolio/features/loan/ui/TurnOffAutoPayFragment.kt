/*
 * Shows a consent screen for turning off AutoPay. The button is enabled only while the consent box
 * is checked. Pressing it cancels the first of the closest withdraw schedules through the payment
 * view model. An observer attached once the view exists handles the result: it shows or hides the
 * progress bar, offers a retry on failure, and on success logs analytics and refreshes eligibility
 * and pending schedules. It then either opens AutoPay setup or finishes the activity, depending on
 * an argument read in onCreate.
 */
package com.brivolio.brivolio.features.loan.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.colorSpan
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.setClickableSpan
import com.brivolio.brivolio.core.extensions.setTrackableClickListener
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel
import com.brivolio.brivolio.features.loan.viewModel.MakePaymentViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.android.synthetic.main.loan_autopay_off_consent_fragment.*

class TurnOffAutoPayFragment : FragmentBase() {
    override val TAG: String = this::class.java.simpleName
    override var fragmentName: String = "Turn Off AutoPay Fragment"
    internal val viewModel by ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject<MakePaymentViewModel>()
    internal val loanDetailsViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject<LoanDetailsViewModel>()

    // Read from the arguments in onCreate. When true, a successful cancel leads straight into
    // AutoPay setup instead of only closing the screen.
    internal var requestedNewAutopay = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            requestedNewAutopay = it.getBoolean(getString(R.string.args_new_autopay))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.loan_autopay_off_consent_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Colors just the clickable phrase inside the existing text, and the next call attaches
        // the click handler to that same phrase.
        autopayOffConsentText.text = autopayOffConsentText.text.toString().colorSpan(getString(R.string.autopay_consent_clickable), R.color.turquoise_blue)

        autopayOffConsentText.setClickableSpan(getString(R.string.autopay_consent_clickable)) {
            try {
                findNavController().navigate(R.id.action_turnoff_terms)
            } catch (exception: IllegalStateException) {
                FirebaseCrashlytics.getInstance().run {
                    recordException(Exception(TAG + ": AutoPayOffConsentText Clickable Span - Failed to navigate to Turn Off Terms screen, Exception: ${exception.message}"))
                }
            }
        }

        setupClickListeners()
        setupObservers()
    }

    override fun onResume() {
        super.onResume()
        // Re-syncs the button with the checkbox on every resume, so the button stays enabled only
        // while consent is checked.
        turnOffAutoPayButton.isEnabled = autopayOffConsentCheckBox.isChecked
    }

    private fun setupClickListeners() {
        autopayOffConsentCheckBox.setOnCheckedChangeListener { _, isChecked ->
            turnOffAutoPayButton.isEnabled = isChecked
        }

        turnOffAutoPayButton.setTrackableClickListener {
            cancelAutoPay()
        }
    }

    internal fun cancelAutoPay() {
        // Does nothing while the schedule data is null. Only the first schedule is cancelled, and
        // first() throws NoSuchElementException if the loaded list is empty.
        loanDetailsViewModel.closestAutopayWithdrawSchedule.value?.data?.let {
            viewModel.cancelWithdrawSchedule(it.first())
        }
    }

    internal fun onStartNewAutoPay() {
        startActivity(SetupAutoPayActivity.createIntent(requireContext()))
        // Finishing the host activity removes this consent screen from the back stack once setup
        // opens.
        activity?.finish()
    }

    private fun setupObservers() {
        viewModel.isCancelWithdrawSuccessfully
            .observe(this.viewLifecycleOwner, Observer {
                it.succeeded {
                    BrivolioAnalyticsService.getInstance().logEvent("v2_cancel_auto_pay", mapOf("Vehicle ID" to viewModel.currentChosenVehicleId()))
                    // requireContext throws when the fragment is detached, so the toast is shown
                    // only while the fragment is added.
                    if (isAdded) {
                        Toast.makeText(requireContext(), getString(R.string.autopay_canceled_toast), Toast.LENGTH_SHORT).show()
                    }
                    // Reloads eligibility and pending schedules so the Main-scoped view models
                    // reflect the cancellation.
                    viewModel.getAutopayEligibility()
                    loanDetailsViewModel.getPendingWithdrawSchedules()

                    if (requestedNewAutopay) {
                        onStartNewAutoPay()
                    } else {
                        activity?.finish()
                    }
                }.failed {
                    Log.w(TAG, "Cancel Auto pay failed, error message: $it")
                    // The retry action dismisses the alert and runs the same cancel again, using
                    // whichever schedule is first at that moment.
                    showSystemError(getString(R.string.problem_autopay_cancel), View.OnClickListener {
                        hideBottomAlert()
                        cancelAutoPay()
                    })
                }.always {
                    hideProgressbar()
                }.resourceLoading {
                    showProgressbar()
                }
            })
    }
}
