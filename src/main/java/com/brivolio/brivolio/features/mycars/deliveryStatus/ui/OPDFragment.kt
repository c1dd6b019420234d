/*
 * Shows the order-placed screen for a purchased vehicle as a vertical stack of tile views, filled
 * from a delivery-status view model. setupLayout builds the tiles into one container when the view
 * is created, in a configured order or a fixed fallback order. setupObservers then attaches
 * LiveData observers, and onResume starts the order-details and insurance-referral loads; their
 * results flow back through those observers into the tiles. The tiles call back through the
 * delegate interfaces the fragment implements, and the fragment answers by starting activities or
 * showing bottom alerts. retryCount is shared by onResume, the order-details observer and the
 * failure handler so a fresh load gets one automatic retry.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.UiLayoutInterface
import com.brivolio.brivolio.core.customViews.orderplaced.CarHeaderView
import com.brivolio.brivolio.core.customViews.orderplaced.ICarHeaderAction
import com.brivolio.brivolio.core.customViews.orderplaced.IOPDCallToAction
import com.brivolio.brivolio.core.customViews.orderplaced.IOPDInsurance
import com.brivolio.brivolio.core.customViews.orderplaced.IOPDScheduleAction
import com.brivolio.brivolio.core.customViews.orderplaced.IOPDTrackerAction
import com.brivolio.brivolio.core.customViews.orderplaced.OPDCallToActionView
import com.brivolio.brivolio.core.customViews.orderplaced.OPDInsuranceView
import com.brivolio.brivolio.core.customViews.orderplaced.OPDScheduleView
import com.brivolio.brivolio.core.customViews.orderplaced.OPDTasksView
import com.brivolio.brivolio.core.customViews.orderplaced.OPDTrackerView
import com.brivolio.brivolio.core.customViews.orderplaced.OPDWarningView
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.colorSpan
import com.brivolio.brivolio.core.extensions.dialAdvocatesPhone
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.PurchaseWebViewActivity
import com.brivolio.brivolio.features.config.LayoutModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.InsuranceReferralDetails
import com.brivolio.brivolio.features.documentSign.ui.CancelOrderActivity
import com.brivolio.brivolio.features.documentSign.ui.RescheduleActivity
import com.brivolio.brivolio.features.documentSign.ui.VehicleTrackingActivity
import com.brivolio.brivolio.features.main.ui.MainActivity
import com.brivolio.brivolio.features.mycars.deliveryStatus.viewModel.DeliveryStatusViewModel
import com.brivolio.brivolio.features.mycars.ownedCars.OwnedCarsViewModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.android.ext.android.inject

class OPDFragment : FragmentBase(), IOPDTrackerAction,
    IOPDCallToAction, IOPDScheduleAction, ICarHeaderAction, IOPDInsurance {

    /**
     * Each tile reference stays null unless setupLayout added that tile. Every later update
     * therefore uses a safe call and does nothing for tiles that are not on screen.
     */
    private var callToActionView: OPDCallToActionView? = null
    private var trackerView: OPDTrackerView? = null
    private var tasksView: OPDTasksView? = null
    private var scheduleView: OPDScheduleView? = null
    private var insuranceView: OPDInsuranceView? = null
    private var warningView: OPDWarningView? = null
    private var topHeaderView: CarHeaderView? = null
    /**
     * Child tile configuration of the "tasks" tile, handed to tasksView when order data arrives.
     * It stays null under the fallback order.
     */
    private var taskTileLayout: List<LayoutModel>? = null
    override val TAG: String = this.javaClass.simpleName
    override var fragmentName = "Order Placed"
    private val authInfo: AuthInfoProviderInterface by inject()
    private val uiLayoutInterface: UiLayoutInterface by inject()
    /**
     * Retry state for the order-details load. 1 means an automatic retry is still available, 2
     * means that retry is running, and 0 means the load has settled. Example: onResume sets 1, a
     * first failure sets 2 and refetches, and a second failure sets 0 and shows the error alert.
     */
    internal var retryCount = 0

    /**
     * These request codes tell the results apart in onActivityResult, so they must stay distinct.
     */
    private val REQUEST_ORDER_SUMMARY = 97
    private val REQUEST_CANCEL_ORDER = 98
    private val REQUEST_PURCHASE_PROCESS = 99

    /**
     * The instance comes from the Koin root scope and is registered with the shared factory.
     * ViewModelProvider then returns the copy stored for this fragment. The lazy delegate defers
     * all of this until first use, which happens in onActivityResult.
     */
    private val ownedVehicleViewModel by lazy {
        val viewModel: OwnedCarsViewModel = BrivolioViewModelProvider.getKoin().rootScope.get()
        BrivolioViewModelProvider.viewModelFactory.addViewModel(viewModel)
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(OwnedCarsViewModel::class.java)
    }

    /**
     * Same pattern as above; it is first touched when the observers are attached or when onResume
     * starts the loads.
     */
    private val deliveryStatusViewModel by lazy {
        val viewModel: DeliveryStatusViewModel = BrivolioViewModelProvider.getKoin().rootScope.get()
        BrivolioViewModelProvider.viewModelFactory.addViewModel(viewModel)
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(DeliveryStatusViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.opd_fragment, container, false)

    /**
     * The tiles must exist before the observers and onResume try to populate them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logAnalytics()
        setupLayout()
    }

    /**
     * Observers are bound to viewLifecycleOwner, which exists once the view is created, and they
     * are attached before onResume issues the first requests.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupObservers()
    }

    override fun onResume() {
        super.onResume()
        // Resetting to 1 gives every resume-triggered load its own automatic retry, including a
        // return from a launched activity.
        retryCount = 1
        deliveryStatusViewModel.getOrderPlacedDetails()
        deliveryStatusViewModel.getInsuranceReferralDetails()
        // The call-to-action tile fills itself and needs no view model data.
        callToActionView?.populateView()

        // Header and schedule tiles come from the currently chosen car, not from the order
        // response, and are skipped when no car is chosen.
        currentChosenCarProvider.currentVehicleSummary()?.let {
            updateHeader(it)
        }
    }

    private fun logAnalytics() {
        BrivolioAnalyticsService.getInstance().logEvent("v2_view_opd")
    }

    /**
     * Tiles are appended to opdContainer in iteration order, so the configured order is the
     * on-screen order. Unknown tile ids are ignored. Because forEach returns Unit, the fallback
     * runs only when the layout or its tiles list is null; an empty list adds no tiles.
     */
    private fun setupLayout() {
        requireView().findViewById<NestedScrollView>(R.id.opdScrollView).apply {
            isNestedScrollingEnabled = false
        }
        // Falls back to the default tile order when no layout config with tiles is available
        uiLayoutInterface.getOpdLayout()?.tiles?.forEach { tile ->
            when (tile.id) {
                "vehicle-info" -> addVehicleInfoLayout()
                "call-to-action" -> addCallToActionLayout()
                "tasks" -> {
                    // The tasks tile also keeps its child tile configuration for later population.
                    addTasksLayout()
                    taskTileLayout = tile.tiles
                }
                "delivery-status" -> addOrderTrackerLayout()
                "insurance-info" -> addInsuranceLayout()
                "schedule-info" -> addScheduleInfoLayout()
                "warning-banner" -> addWarningLayout()
            }
        } ?: run {
            // Fixed order used when no tile configuration exists.
            addVehicleInfoLayout()
            addWarningLayout()
            addScheduleInfoLayout()
            addOrderTrackerLayout()
            addTasksLayout()
            addInsuranceLayout()
            addCallToActionLayout()
        }
    }

    /**
     * Every add method follows the same steps: create the view, keep a reference, set the fragment
     * as delegate where the view takes one, then append it to the container.
     */
    private fun addCallToActionLayout() {
        OPDCallToActionView(requireContext()).also {
            callToActionView = it
            it.setCallToActionDelegate(this)
            (requireView().findViewById<LinearLayout>(R.id.opdContainer)).addView(it)
        }
    }

    private fun addInsuranceLayout() {
        OPDInsuranceView(requireContext()).also {
            insuranceView = it
            it.setOpdInsuranceDelegate(this)
            (requireView().findViewById<LinearLayout>(R.id.opdContainer)).addView(it)
        }
    }

    /**
     * The tasks and warning tiles take no delegate.
     */
    private fun addTasksLayout() {
        OPDTasksView(requireContext()).also {
            tasksView = it
            (requireView().findViewById<LinearLayout>(R.id.opdContainer)).addView(it)
        }

    }

    private fun addOrderTrackerLayout() {
        OPDTrackerView(requireContext()).also {
            trackerView = it
            it.trackerActionDelegate = this
            (requireView().findViewById<LinearLayout>(R.id.opdContainer)).addView(it)
        }
    }

    private fun addScheduleInfoLayout() {
        OPDScheduleView(requireContext()).also {
            scheduleView = it
            it.scheduleActionDelegate = this
            (requireView().findViewById<LinearLayout>(R.id.opdContainer)).addView(it)
        }
    }

    private fun addWarningLayout() {
        OPDWarningView(requireContext()).also {
            warningView = it
            (requireView().findViewById<LinearLayout>(R.id.opdContainer)).addView(it)
        }
    }

    private fun addVehicleInfoLayout() {
        CarHeaderView(requireContext()).also {
            topHeaderView = it
            it.setHeaderActionDelegate(this)
            (requireView().findViewById<LinearLayout>(R.id.opdContainer)).addView(it)
        }
    }

    /**
     * Three observers are attached: order details, purchase rollback and insurance referral. The
     * order and rollback observers show progress while loading and hide it for every state through
     * always.
     */
    fun setupObservers() {

        deliveryStatusViewModel.orderPlacedDetailsModel.observe(viewLifecycleOwner) { holder ->
            holder.succeeded {
                // Success settles the retry state. Tile data is then read back from view model
                // getters rather than from the holder.
                retryCount = 0
                updateOrderPlacedData()
            }.failed {
                handleFailedOpdCall(it)
            }.resourceLoading {
                showProgressbar()
            }.always {
                hideProgressbar()
            }
        }

        deliveryStatusViewModel.rollbackLiveData.observe(viewLifecycleOwner) { holder ->
            holder.succeeded {
                // The rollback result is a string; only "true" continues to the edit flow, and any
                // other value or a failure shows the support alert.
                if (it == "true") {
                    handleRollbackSuccess()
                } else {
                    showCallToActionError()
                }
            }.failed {
                showCallToActionError()
            }.resourceLoading {
                showProgressbar()
            }.always {
                hideProgressbar()
            }
        }

        deliveryStatusViewModel.insuranceReferralModel.observe(viewLifecycleOwner) { holder ->
            holder.succeeded {
                updateInsuranceInfo(it.data)
            }.failed {
                handleFailedInsuranceCall(it)
            }
        }
    }

    /**
     * Used when no insurance referral URL can be opened. It logs the insurance identifiers to
     * analytics, records a non-fatal exception, and shows a generic error toast.
     */
    private fun handleFailedInsuranceUrl(reason: String) {
        BrivolioAnalyticsService.getInstance().logEvent(
            "v2_insurance_url_failed",
            mapOf(
                "Vehicle ID" to deliveryStatusViewModel.getInsuranceVehicleId(),
                "InsuranceProvider" to deliveryStatusViewModel.getInsuranceProviderName(),
                "ReferralID" to deliveryStatusViewModel.getInsuranceReferralId(),
                "Territory" to deliveryStatusViewModel.getInsuranceTerritory()
            )
        )
        FirebaseCrashlytics.getInstance()
            .recordException(Exception("$TAG deliveryStatusViewModel - Failed to get insurance referral URL - Unknown Error $reason"))
        Log.w(TAG, reason)
        Toast.makeText(requireContext(), getString(R.string.error_occurred), Toast.LENGTH_LONG).show()
    }

    /**
     * A failed insurance-details load removes the tile from view instead of alerting the user.
     */
    private fun handleFailedInsuranceCall(reason: String) {
        FirebaseCrashlytics.getInstance()
            .recordException(Exception("$TAG deliveryStatusViewModel - Failed to get insurance details - Unknown Error $reason"))
        Log.w(TAG, reason)
        insuranceView?.hide()
    }

    private fun updateInsuranceInfo(details: InsuranceReferralDetails) {
        insuranceView?.populateView(details)
    }

    /**
     * Runs after a successful rollback. It reopens the purchase web flow for the chosen car using
     * the access token and stock number, with REQUEST_PURCHASE_PROCESS as the request code. If no
     * car is chosen, the support alert is shown instead.
     */
    private fun handleRollbackSuccess() {
        BrivolioAnalyticsService.getInstance()
            .logEvent("v2_edit_order", mapOf("Screen Name" to fragmentName))
        currentChosenCarProvider.currentVehicleSummary()?.also { vehicle ->
            val stockNumber = vehicle.vehicle.stockNumber
            startActivityForResult(
                PurchaseWebViewActivity.createIntent(
                    requireContext(),
                    authInfo.access_token,
                    stockNumber.toString(),
                    vehicleId = vehicle.vehicle.vehicleId
                ), REQUEST_PURCHASE_PROCESS
            )
        } ?: run {
            showCallToActionError()
        }
    }

    /**
     * Failures are always recorded and logged. Only the first failure after a resume retries
     * silently with a short toast; any later failure shows an alert. Tapping that alert's action
     * hides it, restores one automatic retry and fetches again.
     */
    private fun handleFailedOpdCall(reason: String) {
        FirebaseCrashlytics.getInstance()
            .recordException(Exception("$TAG deliveryStatusViewModel - Failed to get orderPlacedDetailsModel - Unknown Error $reason"))
        Log.w(TAG, reason)
        if (retryCount == 1) {
            retryCount = 2
            deliveryStatusViewModel.getOrderPlacedDetails()
            Toast.makeText(requireContext(), "Almost there! Retrieving your order details...", Toast.LENGTH_SHORT).show()
        } else {
            retryCount = 0
            showSystemError(getString(R.string.opd_details_error)) {
                hideBottomAlert()
                retryCount = 1
                deliveryStatusViewModel.getOrderPlacedDetails()
            }
        }
    }

    /**
     * Both tiles are driven by the same car summary.
     */
    private fun updateHeader(vehicleSummary: MyCarSummary) {
        topHeaderView?.populateView(vehicleSummary.vehicle, true)
        scheduleView?.populateView(vehicleSummary)
    }

    /**
     * Fills the tracker, insurance lien-holder, warning and tasks tiles from the view model's
     * current order state.
     */
    private fun updateOrderPlacedData() {
        val resource = deliveryStatusViewModel.getTracker()
        trackerView?.populateView(resource)

        // Lien-holder text is shown only when it is non-blank. The VIN may be null and is passed
        // on unchanged.
        deliveryStatusViewModel.getLienHolderInfo()?.also {
            if (it.isNotBlank()) {
                currentChosenCarProvider.currentVehicleSummary()?.vehicle?.vin.also { vin ->
                    insuranceView?.populateLienHolderInfo(it, vin)
                }
            }
        }

        // The warning tile is only populated when action is required; otherwise it keeps its
        // initial state.
        if (deliveryStatusViewModel.isActionRequired())
            warningView?.populateView(childFragmentManager)

        // The tasks tile receives the task list, the chosen car and the configured child tiles,
        // any of which may be null.
        tasksView?.populateView(deliveryStatusViewModel.getTasksList(), currentChosenCarProvider.currentVehicleSummary(), taskTileLayout)
    }

    override fun respondToTrackerClicked() {
        BrivolioAnalyticsService.getInstance()
            .logEvent("Delivery Status - Tracking - Button Tap")
        startActivity(VehicleTrackingActivity.createIntent(requireContext()))
    }

    /**
     * Cancelling is gated by the view model. A RESULT_OK from the cancel activity sends the user
     * to explore.
     */
    override fun respondToCancelClicked() {
        BrivolioAnalyticsService.getInstance()
            .logEvent("v2_tap_cancel_order", mapOf("Screen Name" to fragmentName))
        if (deliveryStatusViewModel.isManualCancelAllowed())
            startActivityForResult(CancelOrderActivity.createIntent(requireContext()), REQUEST_CANCEL_ORDER)
        else
            showCallToActionError()
    }

    /**
     * Editing first asks for confirmation. Confirming calls rollbackPurchase, whose outcome
     * arrives through the rollback observer.
     */
    override fun respondToEditClicked() {
        BrivolioAnalyticsService.getInstance()
            .logEvent("v2_tap_edit_order", mapOf("Screen Name" to fragmentName))
        if (deliveryStatusViewModel.isManualEditAllowed())
            showEditOrderWarning()
        else
            showCallToActionError()

    }

    private fun showEditOrderWarning() {
        // Returns without showing anything when the fragment has no fragment manager.
        fragmentManager ?: return
        showBottomAlert(
            BottomAlertDialogFragment.Builder(
                null,
                getString(R.string.opd_edit_order_warn_title),
                getString(R.string.opd_edit_order_warn_msg),
                BottomAlertDialogFragment.BottomAlertAction(
                    clickListener = {
                        hideBottomAlert()
                        deliveryStatusViewModel.rollbackPurchase()
                    }
                ).text(getString(R.string.opd_edit_order_yes_action)),
                BottomAlertDialogFragment.BottomAlertAction(
                    clickListener = {
                        hideBottomAlert()
                    }
                ).text(getString(R.string.opd_order_no_action)),
                null,
                false,
                true
            )
        )
    }

    /**
     * Rescheduling is gated by the view model and logs no analytics event.
     */
    override fun respondToRescheduleClicked(timeZoneAbbr: String) {
        if (deliveryStatusViewModel.isManualRescheduleAllowed())
            startActivity(RescheduleActivity.createIntent(requireContext(), timeZoneAbbr))
        else
            showCallToActionError()
    }

    /**
     * The alert's single action hides it and dials the support line.
     */
    private fun showCallToActionError() {
        fragmentManager ?: return
        showBottomAlert(
            BottomAlertDialogFragment.Builder(
                getString(R.string.sorry_with_exclamation),
                getString(R.string.opd_call_to_action_error_title),
                getString(R.string.opd_call_to_action_error_msg),
                BottomAlertDialogFragment.BottomAlertAction(
                    clickListener = {
                        hideBottomAlert()
                        requireContext().dialAdvocatesPhone()
                    },
                    text = supportSpannableString,
                    icon = R.drawable.ic_blue_phone
                )
            )
        )
    }

    /**
     * Builds the label from the call_support_option string plus the phone number. Only the string
     * part is colored, so the number keeps the default color.
     */
    private val supportSpannableString: SpannableString
        get() {
            val phoneNumber = " 800.555.0199"
            return (getString(R.string.call_support_option) + phoneNumber).colorSpan(
                getString(R.string.call_support_option),
                R.color.dark_navy_blue
            )
        }

    /**
     * The order summary result is handled in onActivityResult under REQUEST_ORDER_SUMMARY.
     */
    override fun respondToShowDetails() {
        startActivityForResult(OrderSummaryActivity.createIntent(requireContext()), REQUEST_ORDER_SUMMARY)
    }

    /**
     * The purchase flow refreshes owned cars whatever its result code. Cancel with OK and summary
     * with OK both leave for explore. Summary with RESULT_FIRST_USER refreshes owned cars. Any
     * other combination does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_PURCHASE_PROCESS) {
            ownedVehicleViewModel.fetchAllOwnedCars()
        } else if (requestCode == REQUEST_CANCEL_ORDER && resultCode == Activity.RESULT_OK) {
            replaceWithExplore()
        } else if (requestCode == REQUEST_ORDER_SUMMARY && resultCode == Activity.RESULT_OK) {
            replaceWithExplore()
        } else if (requestCode == REQUEST_ORDER_SUMMARY && resultCode == Activity.RESULT_FIRST_USER) {
            ownedVehicleViewModel.fetchAllOwnedCars()
        }
    }

    /**
     * Inside MainActivity it navigates to explore. Any other host activity finishes with RESULT_OK
     * so its caller can react.
     */
    private fun replaceWithExplore() {
        if (activity is MainActivity) {
            findNavController().navigate(R.id.navigation_explore)
        } else {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    /**
     * Logs the tap with the insurance identifiers before choosing how to open the quote.
     */
    override fun handleInsuranceAction() {
        BrivolioAnalyticsService.getInstance().logEvent(
            "v2_tap_insurance_quote_button",
            mapOf(
                "Vehicle ID" to deliveryStatusViewModel.getInsuranceVehicleId(),
                "InsuranceProvider" to deliveryStatusViewModel.getInsuranceProviderName(),
                "ReferralID" to deliveryStatusViewModel.getInsuranceReferralId(),
                "Territory" to deliveryStatusViewModel.getInsuranceTerritory()
            )
        )
        val referralUrl = deliveryStatusViewModel.getInsuranceReferralUrl_2()
        // A ready URL is opened at once. Otherwise the URL is fetched by referral ID, with the
        // observer attached before the request so the result is caught. With no referral ID at
        // all, the failure path runs.
        if (referralUrl.isNotEmpty()) {
            MiscUtilities.openWebPage(referralUrl, requireContext())
        } else {
            val refId = deliveryStatusViewModel.getInsuranceReferralId()
            if (refId.isNotEmpty()) {
                observeForURL()
                deliveryStatusViewModel.getInsuranceReferralWithUrl(refId)
            } else {
                handleFailedInsuranceUrl("Empty Referral ID!")
            }
        }
    }

    /**
     * A successful fetch opens the returned URL in a web page; a failure goes to
     * handleFailedInsuranceUrl. Progress is shown while loading and hidden for every state.
     */
    private fun observeForURL() {
        deliveryStatusViewModel.insuranceReferralUrl.observe(viewLifecycleOwner) { res ->
            res.succeeded {
                MiscUtilities.openWebPage(it, requireContext())
            }.failed {
                handleFailedInsuranceUrl(it)
            }.resourceLoading {
                showProgressbar()
            }.always {
                hideProgressbar()
            }
        }
    }
}
