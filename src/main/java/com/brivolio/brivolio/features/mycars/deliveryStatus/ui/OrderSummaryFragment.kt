/*
 * Shows the order summary for the currently chosen car and lets the user cancel or edit that
 * order. onViewCreated sets up the list with an empty OrderSummaryAdapter, attaches LiveData
 * observers, fills the header and call-to-action views, and then asks DeliveryStatusViewModel for
 * the order details, which replace the list's data on success. The call-to-action view calls back
 * through IOPDCallToAction: cancel opens CancelOrderActivity, while edit shows a warning and, once
 * confirmed, starts a purchase rollback whose result arrives on rollbackLiveData. A "true"
 * rollback result opens PurchaseWebViewActivity, and onActivityResult closes the host activity
 * when either launched activity returns. Any refused action or failed rollback shows the same
 * support alert.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.customViews.orderplaced.CarHeaderView
import com.brivolio.brivolio.core.customViews.orderplaced.IOPDCallToAction
import com.brivolio.brivolio.core.customViews.orderplaced.OPDCallToActionView
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.colorSpan
import com.brivolio.brivolio.core.extensions.dialAdvocatesPhone
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.features.PurchaseWebViewActivity
import com.brivolio.brivolio.features.documentSign.ui.CancelOrderActivity
import com.brivolio.brivolio.features.mycars.deliveryStatus.adapter.OrderSummaryAdapter
import com.brivolio.brivolio.features.mycars.deliveryStatus.viewModel.DeliveryStatusViewModel
import com.brivolio.brivolio.features.mycars.ownedCars.OwnedCarsViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.android.ext.android.inject

class OrderSummaryFragment : FragmentBase(), IOPDCallToAction {

    companion object {
        /**
         * Returns a new fragment with no arguments, because all its data comes from
         * currentChosenCarProvider and the view models.
         */
        fun getInstance():OrderSummaryFragment{
            return OrderSummaryFragment()
        }
    }

    override val TAG = javaClass.simpleName

    override var fragmentName = "Order Summary Fragment"
    private val authInfo: AuthInfoProviderInterface by inject()

    /**
     * These request codes tell the two activities started for a result apart, and onActivityResult
     * branches on them, so the two values must stay distinct.
     */
    private val REQUEST_CANCEL_ORDER = 98
    private val REQUEST_PURCHASE_PROCESS = 99

    // Each view model is resolved through Koin, registered with the shared factory, then scoped to this fragment
    private val ownedVehicleViewModel: OwnedCarsViewModel by lazy {
        val viewModel = BrivolioViewModelProvider.getKoin().rootScope.get<OwnedCarsViewModel>()
        BrivolioViewModelProvider.viewModelFactory.addViewModel(viewModel)
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(OwnedCarsViewModel::class.java)
    }
    private val deliveryStatusViewModel: DeliveryStatusViewModel by lazy {
        val viewModel = BrivolioViewModelProvider.getKoin().rootScope.get<DeliveryStatusViewModel>()
        BrivolioViewModelProvider.viewModelFactory.addViewModel(viewModel)
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(DeliveryStatusViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.opd_order_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BrivolioAnalyticsService.getInstance().logEvent("v2_view_order_details")
        // With nested scrolling turned off, this scroll view no longer takes part in nested
        // scrolling with its parent.
        val nestedScrollView = requireView().findViewById<NestedScrollView>(R.id.summaryNestedScrollView)
        nestedScrollView.isNestedScrollingEnabled = false


        val layoutDetailsView = requireView().findViewById<RecyclerView>(R.id.summaryDetailsView)
        layoutDetailsView.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)

        // The adapter must be set before the observers can deliver data, because the success
        // branch casts it to OrderSummaryAdapter and would throw if it were null or of another
        // type.
        requireView().findViewById<RecyclerView>(R.id.summaryDetailsView).apply {
            adapter = OrderSummaryAdapter(listOf())
        }

        setupObservers()

        // If there is no summary or vehicle, the header and call-to-action views stay empty and no
        // delegate is set, so cancel and edit can't be triggered. The details request below still
        // runs.
        val vehicleSummary = currentChosenCarProvider.currentVehicleSummary()

        vehicleSummary?.vehicle?.let {
            requireView().findViewById<CarHeaderView>(R.id.summaryHeaderView).apply {
                populateView(it)
            }

            requireView().findViewById<OPDCallToActionView>(R.id.summaryCallActionView).apply {
                populateView()
                // Setting this fragment as the delegate sends the view's cancel and edit taps to
                // respondToCancelClicked and respondToEditClicked.
                setCallToActionDelegate(this@OrderSummaryFragment)
            }

        }

        // The observers are attached above, so the loading, failure and success states of this
        // request drive the progress bar, the generic error and the list.
        deliveryStatusViewModel.getOrderPlacedDetails()
    }

    fun setupObservers() {
        deliveryStatusViewModel.orderPlacedDetailsModel.observe(viewLifecycleOwner, Observer {
            // Loading shows the progress bar. Failure records an exception tagged with TAG in
            // Crashlytics and shows the generic error. Success hands the summary to the existing
            // adapter. The always block hides the progress bar after every emission.
            it
                .resourceLoading {
                    showProgressbar()
                }
                .failed {
                    FirebaseCrashlytics.getInstance().recordException(Exception("$TAG deliveryStatusViewModel - Failed to get orderPlacedDetailsModel - Unknown Error $it"))
                    showGenericError()
                }
                .succeeded { holder->
                    requireView().findViewById<RecyclerView>(R.id.summaryDetailsView).apply {
                        (adapter as OrderSummaryAdapter).updateData(holder.data.summary)
                    }
                }
                .always {
                    hideProgressbar()
                }
        })

        // This data is fed by rollbackPurchase, which is called from the edit warning. A
        // successful result counts only if its value equals the string "true". Any other value
        // gets the same support alert as a failure.
        deliveryStatusViewModel.rollbackLiveData.observe(viewLifecycleOwner, Observer {
            it
                .resourceLoading {
                    showProgressbar()
                }
                .failed {
                    showCallToActionError()
                }
                .succeeded { holder->
                    if(holder == "true"){
                        handleRollbackSuccess()
                    } else{
                        showCallToActionError()
                    }
                }
                .always {
                    hideProgressbar()
                }
        })
    }

    /**
     * Reads the chosen vehicle again at rollback time. It passes the access token, the stock
     * number as text and the vehicle id to the purchase web view. That view is started for a
     * result so onActivityResult can close the host afterwards.
     */
    private fun handleRollbackSuccess() {
        BrivolioAnalyticsService.getInstance().logEvent("v2_edit_order", mapOf("Screen Name" to fragmentName))
        val vehicleSummary = currentChosenCarProvider.currentVehicleSummary()

        if(vehicleSummary != null) {
            val stockId = vehicleSummary.vehicle.stockNumber.toString()
            val intent = PurchaseWebViewActivity.createIntent(requireContext(),authInfo.access_token, stockId, vehicleId = vehicleSummary.vehicle.vehicleId)
            startActivityForResult(intent, REQUEST_PURCHASE_PROCESS)
        }
        else {
            showCallToActionError()
        }
    }

    override fun respondToCancelClicked() {
        BrivolioAnalyticsService.getInstance().logEvent("v2_tap_cancel_order", mapOf("Screen Name" to fragmentName))

        // The view model decides whether cancelling is allowed. If it isn't, the user gets the
        // support alert instead of the cancel screen.
        if(deliveryStatusViewModel.isManualCancelAllowed()){
            startActivityForResult(CancelOrderActivity.createIntent(requireContext()), REQUEST_CANCEL_ORDER)
        }
        else{
            showCallToActionError()
        }
    }

    override fun respondToEditClicked() {
        BrivolioAnalyticsService.getInstance().logEvent("v2_tap_edit_order", mapOf("Screen Name" to fragmentName))

        // An edit needs two steps before rollbackPurchase runs: this check must pass, and the user
        // must confirm in the warning.
        if(deliveryStatusViewModel.isManualEditAllowed()){
            showEditOrderWarning()
        }
        else{
            showCallToActionError()
        }
    }

    private fun showEditOrderWarning() {
        // The alert is shown only while fragmentManager is non-null; otherwise the call does
        // nothing. Confirming hides the alert and starts the rollback, while declining only hides
        // it.
        if(fragmentManager != null){
            showBottomAlert(BottomAlertDialogFragment.Builder(
                title = getString(R.string.opd_edit_order_warn_title),
                message = getString(R.string.opd_edit_order_warn_msg),
                primaryAction = BottomAlertDialogFragment.BottomAlertAction(clickListener = View.OnClickListener {
                        hideBottomAlert()
                        deliveryStatusViewModel.rollbackPurchase()
                    })
                    .text(getString(R.string.opd_edit_order_yes_action)),
                secondaryAction = BottomAlertDialogFragment.BottomAlertAction(clickListener = View.OnClickListener {
                        hideBottomAlert()
                    })
                    .text(getString(R.string.opd_order_no_action))))
        }
    }

    private fun showCallToActionError() {
        // Uses the same fragmentManager guard. The only action dismisses the alert and then dials
        // the advocates' phone, with the support label and number as its text.
        if(fragmentManager != null){
            showBottomAlert(BottomAlertDialogFragment.Builder(
                headerTitle = getString(R.string.sorry_with_exclamation),
                title = getString(R.string.opd_call_to_action_error_title),
                message = getString(R.string.opd_call_to_action_error_msg),
                primaryAction = BottomAlertDialogFragment.BottomAlertAction(
                    getSupportSpannableString(),
                    View.OnClickListener {
                        hideBottomAlert()
                        requireContext().dialAdvocatesPhone()
                    },
                    R.drawable.ic_blue_phone)))
        }
    }

    private fun getSupportSpannableString() : SpannableString {
        // Builds the support label followed by the phone number, then passes only the label as the
        // part to colour.
        val fullText = "${getString(R.string.call_support_option)} 800.555.0199"
        val visiblePhoneNumberText = getString(R.string.call_support_option)
        return fullText.colorSpan(visiblePhoneNumberText,R.color.dark_navy_blue)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any return from the purchase flow, whatever its resultCode, sets result 1 on the host
        // activity and finishes it. A return from cancel closes the host only when it reports
        // RESULT_OK; otherwise the user stays on this screen.
        if(requestCode == REQUEST_PURCHASE_PROCESS) {
            activity?.setResult(1)
            activity?.finish()
        }
        else if(requestCode == REQUEST_CANCEL_ORDER && resultCode == Activity.RESULT_OK){
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

}
