/*
 * Shows the cancel warning screen, sends the cancellation request through the delivery status view
 * model on tap, and reacts to the request's state. The view model's cancelPurchaseLiveData is
 * observed for the fragment's view lifetime. On success it logs an analytics event, shows a toast
 * and asks the hosting CancelOrderActivity to swap in the success screen. On failure it opens a
 * bottom alert offering a call to support, and while loading it shows the progress bar. The back
 * button finishes the hosting activity without cancelling.
 */
package com.brivolio.brivolio.features.documentSign.ui

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.colorSpan
import com.brivolio.brivolio.core.extensions.dialAdvocatesPhone
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.features.mycars.deliveryStatus.viewModel.DeliveryStatusViewModel
import com.google.android.material.button.MaterialButton

class CancelOrderWarnFragment : FragmentBase() {

    override val TAG = CancelOrderWarnFragment::class.java.simpleName
    override var fragmentName = "Cancel Order Warning Fragment"

    // Resolved through Koin, registered with the shared factory and scoped to this fragment
    private val deliveryStatusViewModel: DeliveryStatusViewModel by lazy {
        val viewModel = BrivolioViewModelProvider.getKoin().rootScope.get<DeliveryStatusViewModel>()
        BrivolioViewModelProvider.viewModelFactory.addViewModel(viewModel)
        // The provider keeps the result in this fragment's ViewModelStore, so any later lookup
        // with the same owner and class returns that stored instance instead of asking the factory
        // again.
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(DeliveryStatusViewModel::class.java)
    }

    companion object {
        fun newInstance(): CancelOrderWarnFragment = CancelOrderWarnFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.opd_cancel_warning, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
        setupClickListeners()
    }

    private fun setupObservers() {
        // Using viewLifecycleOwner removes the observer when the view is destroyed, so a recreated
        // view registers just one observer. LiveData also hands the latest value to that new
        // observer on registration.
        deliveryStatusViewModel.cancelPurchaseLiveData.observe(viewLifecycleOwner, Observer {

            it.succeeded {
                handleCancelSuccess()
            }.failed {
                showCallToActionError()
            }.resourceLoading {
                showProgressbar()
            }.always {
                hideProgressbar()
            }
        })
    }

    private fun setupClickListeners() {

        requireView().findViewById<MaterialButton>(R.id.cancelOrderButton).setOnClickListener {
            // The tap is logged before the request, so it is counted whatever the outcome.
            logTapAnalytics()
            deliveryStatusViewModel.cancelPurchase()
        }

        requireView().findViewById<MaterialButton>(R.id.backButton).setOnClickListener {
            // Finishing without setResult leaves the caller with the default RESULT_CANCELED,
            // unlike the success screen, which sets RESULT_OK.
            activity?.finish()
        }
    }


    private fun logTapAnalytics() {
        BrivolioAnalyticsService.getInstance().logEvent("v2_tap_cancel_order")
    }

    internal fun showCallToActionError() {

        // The alert is shown only while the fragment is attached to a fragment manager; a failure
        // that arrives after detachment shows nothing.
        if (fragmentManager != null) {

            val title = getString(R.string.sorry_with_exclamation)
            val heading = getString(R.string.opd_call_to_action_error_title)
            val message = getString(R.string.opd_call_to_action_error_msg)

            // Tapping the action closes the alert first and then dials support through the context
            // extension.
            val action = BottomAlertDialogFragment.BottomAlertAction(
                    supportSpannable,
                    View.OnClickListener {
                        hideBottomAlert()
                        requireContext().dialAdvocatesPhone()
                    },
                    R.drawable.ic_blue_phone
            )

            val builder = BottomAlertDialogFragment.Builder(title, heading, message, action)
            showBottomAlert(builder)
        }
    }

    private val supportSpannable: SpannableString
        get() {
            // linkText is the same label that begins span, so colorSpan gets the leading label and
            // the navy colour, while the appended number follows it.
            val span = this.getString(R.string.call_support_option) + " 800.555.0100"
            val linkText = getString(R.string.call_support_option)
            return span.colorSpan(linkText, R.color.dark_navy_blue)
        }

    internal fun handleCancelSuccess() {

        BrivolioAnalyticsService.getInstance().logEvent("v2_cancel_order")

        Toast.makeText(requireContext(), "Order cancelled!", Toast.LENGTH_LONG).show()

        // The type check lets this fragment sit in other hosts, where success only logs and shows
        // the toast. addToBackStack = false keeps back press from returning to the warning screen.
        if (activity is CancelOrderActivity) {
            (activity as CancelOrderActivity).replaceFragment(CancelSuccessFragment(), addToBackStack = false)
        }
    }
}
