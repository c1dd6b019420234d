/*
 * Shows one vehicle's detail page and is the entry point to buying that vehicle. Loading is a
 * two-step chain: a vehicle id arriving in the view model triggers a page-info request, and the
 * page-data observer then stores the vehicle and its lock type and shows or hides views. The Get
 * Started button either opens the partner inventory screen or runs the login-then-purchase path.
 * onActivityResult resumes that path through the three request codes. currentVehicle and mLockType
 * are written only by the observer and read by the click handlers and result handling, so any tap
 * before the first successful load ends in a system error.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider

import com.brivolio.brivolio.ApplicationState
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.isBrivolioCertifiedFord
import com.brivolio.brivolio.core.extensions.isManheimInventory
import com.brivolio.brivolio.core.extensions.isPartnerInventory
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.features.AuthSelectActivity
import com.brivolio.brivolio.features.PurchaseWebViewActivity
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.brivolio.brivolio.features.modals.ModalIdType
import com.brivolio.brivolio.features.modals.ModalUtilities
import com.brivolio.brivolio.features.modals.models.ModalDialogViewModel
import com.brivolio.brivolio.features.mycars.ownedCars.OwnedCarsViewModel
import com.brivolio.brivolio.features.searchResultsPage.ui.SearchResultsActivity
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageData
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleInventoryType
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleLockType
import com.brivolio.brivolio.features.vehicleDisplayPage.viewModels.VehicleDisplayPageViewModel
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import org.koin.android.ext.android.inject

class VDPMainFragment : FragmentBase() {
    protected override val TAG: String = this.javaClass.simpleName
    override var fragmentName: String = "VDP"

    private val authInfo: AuthInfoProviderInterface by inject()
    val applicationState: ApplicationState by inject()

    /**
     * Assigned only when a page load succeeds; reading either one before that throws, because they
     * are lateinit.
     */
    internal lateinit var mMake: String
    internal lateinit var mModel: String
    /**
     * Stays null until the first successful load, and every purchase entry point checks it for
     * null before using it.
     */
    internal var currentVehicle: VehicleDisplayPageData? = null

    /**
     * Starts as NONE and is overwritten only when a loaded header carries a non-null lockType. It
     * decides whether a lock analytics event is sent, and it is passed to the partner inventory
     * screen.
     */
    internal var mLockType: VehicleLockType = VehicleLockType.NONE
    /**
     * Holds the last dialog shown so showManheimDialog can dismiss it before showing a new one;
     * the isInitialized check guards the first call.
     */
    protected lateinit var manheimDialogFragment: VDPManheimFragment

    /**
     * These request codes are the only way onActivityResult tells the auth, purchase and partner
     * results apart.
     */
    private val REQUEST_AUTH_CODE = 1
    private val REQUEST_PURCHASE_PROCESS = 2
    private val REQUEST_PARTNER_PURCHASE = 3

    /**
     * The view model is resolved from the VDP scope on first access, not when the fragment is
     * constructed.
     */
    private val scope = ViewModelScopeProvider.provideScope(ViewModelScope.VDP)
    internal val viewModel: VehicleDisplayPageViewModel by lazy { scope.get<VehicleDisplayPageViewModel>() }
    /**
     * The instance from the Koin root scope is registered with the shared factory first, and then
     * ViewModelProvider is asked for it with this fragment as owner, so the returned object is
     * whatever that factory supplies. The lazy block first runs inside onActivityResult.
     */
    private val ownedVehicleViewModel: OwnedCarsViewModel by lazy {
        val ownedCarsViewModel = BrivolioViewModelProvider.getKoin().rootScope.get<OwnedCarsViewModel>()
        BrivolioViewModelProvider.viewModelFactory.addViewModel(ownedCarsViewModel)
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(OwnedCarsViewModel::class.java)
    }
    private val modalDialogViewModel: ModalDialogViewModel by inject()
    private val modalId = ModalIdType.MODAL_VDP.modalId

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.vdp_main_fragment, container, false)

    /**
     * Listeners are attached before the observers are registered, so the button has a handler by
     * the time data arrives and reveals it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        configureViews()
        setupObservers()
        ModalUtilities.checkifDialogHasBeenSeen(
            context = context,
            modalDialogViewModel = modalDialogViewModel,
            modalId = modalId
        )
    }

    private fun configureViews() {
        requireView().findViewById<MaterialButton>(R.id.getStartedBottomButton)
            .setOnClickListener {
                // When no vehicle is loaded yet, an empty string is logged as the vehicle id.
                BrivolioAnalyticsService.getInstance().logEvent(
                    "v2_tap_get_started",
                    mapOf("VehicleID" to (currentVehicle?.header?.vehicleId ?: ""))
                )
                // DealerMarketplace vehicles go to the partner details screen first; a RESULT_OK
                // from there re-enters startPurchaseFlow through REQUEST_PARTNER_PURCHASE.
                currentVehicle?.let { vehicle ->
                    if (vehicle.header.inventoryType == VehicleInventoryType.DealerMarketplace) {
                        startActivityForResult(PartnerInventoryDetailsActivity.createIntent(requireContext(), mLockType), REQUEST_PARTNER_PURCHASE)
                    } else {
                        startPurchaseFlow(vehicle)
                    }
                } ?: run {
                    showSystemError(getString(R.string.vehicle_details_error))
                }
            }

        requireView().findViewById<View>(R.id.partnerBadge)
            .setOnClickListener {
                BrivolioAnalyticsService.getInstance().logEvent("v2_partner_inventory_vdp_tooltip_tap", mapOf("partner" to "manheim"))
                showManheimDialog()
            }
        requireView().findViewById<MaterialButton>(R.id.btnViewAllBrivolioCertifiedFord)
            .setOnClickListener {
                BrivolioAnalyticsService.getInstance().logEvent("v2_view_ford_certified_inventory_vdp_tap")
                // The certified Ford tag is sent twice: once as the tag list and once inside a
                // JSON-serialized SearchFilters extra. The host activity then sets result 99 with
                // the same intent and finishes, so this page closes after handing off to search
                // results.
                val tags = listOf(BrivolioConstants.SRPCertifiedFordRequestId)
                val searchfilterDto = SearchFilters()
                searchfilterDto.tagIds = tags
                val searchFilterJson = Gson().toJson(searchfilterDto, SearchFilters::class.java)
                val intent =
                    SearchResultsActivity
                    .createIntent(requireContext(), tags, isFreshRequest = true)
                    .putExtra("searchCompleteFiltersRequest", searchFilterJson)
                activity?.startActivityIfNeeded(intent, 0)
                activity?.setResult(99, intent)
                activity?.finish()
            }
    }

    internal fun showManheimDialog() {
        // Any earlier dialog is dismissed first, so repeated badge taps or the automatic show do
        // not stack copies. A new one is created only when an activity fragment manager exists.
        if (this::manheimDialogFragment.isInitialized) {
            manheimDialogFragment.dismiss()
        }
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        if (transaction != null) {
            manheimDialogFragment = VDPManheimFragment()
            manheimDialogFragment.show(transaction, "ManheimDialog")
        }
    }

    private fun startPurchaseFlow(vehicle: VehicleDisplayPageData) {
        // This reads whatever soonest-delivery value the LiveData holds right now; if nothing has
        // loaded yet, the event records "no date".
        val soonestDeliveryDate = viewModel.soonestDeliveryData.value?.data
        BrivolioAnalyticsService.getInstance().logEvent(
            "$fragmentName - Clicked Get Started",
            mapOf(
                "VehicleInventoryType" to (vehicle.header.inventoryType?.type ?: ""),
                "StockNumber" to "${vehicle.details.basics.stockNumber}",
                "VehicleID" to vehicle.header.vehicleId,
                "Price" to "${vehicle.header.price}",
                "EarliestDeliveryDate" to (soonestDeliveryDate?.toString("MM/dd/yyyy") ?: "no date")
            )
        )
        // A logged-out user is sent to the auth screen. On RESULT_OK, onActivityResult calls
        // startPurchase directly, so this analytics event is not logged a second time. If context
        // is null, nothing happens.
        if (!isLoggedIn()) {
            this.context?.let { startActivityForResult(AuthSelectActivity.createIntent(it), REQUEST_AUTH_CODE) }
        } else {
            startPurchase(vehicle.details.basics.stockNumber, vehicle.header.vehicleId)
        }
    }

    private fun startPurchase(stockNumber: Int, vehicleId: String?) {
        // A user who already has an order in progress gets a bottom alert instead of a new
        // purchase.
        if (viewModel.isUserInOPD()) {
            showAlreadyInOPDError()
            return
        }
        // The lock event is logged only when the vehicle is not already held by this user. For
        // example, NONE or PURCHASE logs the event, while MY_LOCK or USER skips it.
        if (mLockType != VehicleLockType.MY_LOCK && mLockType != VehicleLockType.USER) {
            BrivolioAnalyticsService.getInstance().logEvent(
                "UE_lock_vehicle",
                mapOf(
                    "VehicleID" to vehicleId,
                    "Stocknumber" to stockNumber,
                    "LastScreenViewed" to this.fragmentName
                )
            )
        }
        // The purchase web view receives the current access token and the stock number as a
        // string; a null vehicleId is passed as "". Its result always refreshes owned cars.
        startActivityForResult(
            PurchaseWebViewActivity.createIntent(
                requireContext(),
                authInfo.access_token,
                stockNumber.toString(),
                vehicleId = vehicleId.orEmpty()
            ),
            REQUEST_PURCHASE_PROCESS
        )

    }

    private fun showAlreadyInOPDError() {
        // Nothing is shown when the fragment manager is null. The alert's action closes the alert,
        // sets result 1 on the host activity and finishes it.
        if (this.fragmentManager != null) {
            val title = getString(R.string.purchase_in_progress)
            val heading = getString(R.string.already_placed_title)
            val message = getString(R.string.already_placed_msg)
            val bottomAlertAction = BottomAlertDialogFragment.BottomAlertAction(
                null, View.OnClickListener {
                    hideBottomAlert()
                    activity?.setResult(1)
                    activity?.finish()
                }).text(getString(R.string.view_or_change_order))

            showBottomAlert(
                BottomAlertDialogFragment.Builder(
                    title, heading, message, bottomAlertAction
                )
            )
        }
    }

    private fun setupObservers() {
        // On success, two view analytics events are logged, the vehicle and its make and model are
        // stored, the button is revealed, and then the partner, certified Ford, Manheim and
        // lock-type view rules are applied in that order. Loading shows the progress bar, and
        // always hides it again.
        viewModel.vehicleDisplayDataMain.observe(viewLifecycleOwner) { vehicleHolder ->
            vehicleHolder.succeeded { vehicle: VehicleDisplayPageData ->
                val soonestDeliveryDate = viewModel.soonestDeliveryData.value?.data
                BrivolioAnalyticsService.getInstance().logEvent(
                    "$fragmentName - Viewed",
                    mapOf(
                        "VehicleInventoryType" to (vehicle.header.inventoryType?.type ?: ""),
                        "StockNumber" to "${vehicle.details.basics.stockNumber}",
                        "VehicleID" to vehicle.header.vehicleId,
                        "Price" to "${vehicle.header.price}",
                        "EarliestDeliveryDate" to (soonestDeliveryDate?.toString("MM/dd/yyyy") ?: "no date")
                    )
                )

                BrivolioAnalyticsService.getInstance()
                    .logEvent(
                        "v2_view_VDP", mapOf(
                            "Vehicle ID" to vehicle.header.vehicleId,
                            "make" to vehicle.header.make,
                            "model" to vehicle.header.model,
                            "year" to vehicle.header.year,
                            "body type" to vehicle.header.bodyType,
                        )
                    )
                currentVehicle = vehicle
                mMake = vehicle.header.make
                mModel = vehicle.header.model

                requireView().findViewById<MaterialButton>(R.id.getStartedBottomButton).visibility = View.VISIBLE

                if (vehicle.isPartnerInventory()) {
                    // The flag is set before the dialog is shown, so the automatic Manheim dialog
                    // appears once per ApplicationState. The badge can still open it on demand.
                    if (!applicationState.hasShownManheimDialog) {
                        applicationState.hasShownManheimDialog = true
                        showManheimDialog()
                    }
                    requireView().findViewById<View>(R.id.partnerBadge).visibility = View.VISIBLE
                    requireView().findViewById<FragmentContainerView>(R.id.vdpPartnershipFragment).visibility =
                        View.VISIBLE
                }

                // Conditionally configure view based on feature option
                if (viewModel.isCertifiedFordFeatureEnabled() && vehicle.isBrivolioCertifiedFord()) {
                    // The intro view appears only when both the feature flag and the vehicle check
                    // pass.
                    requireView().findViewById<View>(R.id.vdpBrivolioCertifiedFordVechilesIntroView).visibility =
                        View.VISIBLE
                }

                // Manheim inventory makes the child fragment tagged VDPPerfectionFragment receive
                // shouldShowBrivolioCertified(false).
                if (vehicle.isManheimInventory()) {
                    (childFragmentManager.findFragmentByTag("VDPPerfectionFragment") as VDPPerfectionFragment)
                        .shouldShowBrivolioCertified(false)
                }
                // check availability status
                vehicle.header.lockType?.let { lockType ->
                    mLockType = lockType
                    // MY_LOCK and USER relabel the button to continue the purchase. PURCHASE
                    // disables it with a pending label. NONE leaves it unchanged, and any other
                    // value is only reported to Crashlytics.
                    when (lockType) {
                        VehicleLockType.MY_LOCK, VehicleLockType.USER ->
                            requireView().findViewById<MaterialButton>(R.id.getStartedBottomButton).apply {
                                text = getString(R.string.continue_purchase)
                            }
                        VehicleLockType.PURCHASE ->
                            requireView().findViewById<MaterialButton>(R.id.getStartedBottomButton).apply {
                                isEnabled = false
                                text = getString(R.string.purchase_pending)
                            }
                        VehicleLockType.NONE -> {} // do nothing
                        else -> FirebaseCrashlytics.getInstance()
                            .recordException(Exception("$TAG setupObservers -> unexpected locktype: $lockType"))
                    }
                } ?: run {
                    // A null lock type leaves mLockType at its previous value and is reported as a
                    // non-fatal exception.
                    FirebaseCrashlytics.getInstance()
                        .recordException(Exception("$TAG setupObservers -> received unknown locktype"))
                }
            }
                .failed { errorMessage ->
                    Log.w(TAG, errorMessage)
                    // The retry listener reloads the page directly from the current vehicle id
                    // value instead of waiting for vehicleIdData to emit again.
                    showSystemError(
                        message = getString(R.string.vehicle_details_error),
                        onRetryClickListener = View.OnClickListener {
                            hideBottomAlert()
                            // If the id holder is empty, the retry requests with an empty id.
                            val vehicleId = viewModel.vehicleIdData.value?.data ?: ""
                            // The request uses the state from the last saved soonest-transfer
                            // location, and falls back to "AZ" when any link in that chain is
                            // null.
                            val state = userLocation.lastSavedSoonestTransfer?.locationInfo?.state ?: "AZ"
                            viewModel.getVehicleDisplayPageInfo(vehicleId, state)
                        }
                    )
                }
                .resourceLoading { showProgressbar() }
                .always { hideProgressbar() }
        }

        // Each successful id emission starts a fresh page request. A failure shows an error dialog
        // with an empty title and the error message.
        viewModel.vehicleIdData.observe(viewLifecycleOwner) { vehicleIdHolder ->
            vehicleIdHolder.succeeded { vehicleId ->
                val state = userLocation.lastSavedSoonestTransfer?.locationInfo?.state ?: "AZ"
                viewModel.getVehicleDisplayPageInfo(vehicleId, state)
            }.failed { errorMessage ->
                Log.w(TAG, errorMessage)
                showErrorDialog("", errorMessage)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The auth result resumes the purchase only on RESULT_OK, and it skips the login check
        // because the user has just signed in.
        if (requestCode == REQUEST_AUTH_CODE && resultCode == Activity.RESULT_OK) {
            val currentVehicle = this.currentVehicle
            if (currentVehicle != null) {
                // redirect to continue purchase
                startPurchase(currentVehicle.details.basics.stockNumber, currentVehicle.header.vehicleId)
            } else {
                showSystemError(getString(R.string.vehicle_details_error))
            }
        } else if (requestCode == REQUEST_PURCHASE_PROCESS) {
            // Owned cars are refetched whatever the purchase screen's result code was.
            ownedVehicleViewModel.fetchAllOwnedCars()
        } else if (requestCode == REQUEST_PARTNER_PURCHASE) {
            // The partner screen resumes the purchase only on RESULT_OK; any other result leaves
            // the page unchanged.
            if (resultCode == Activity.RESULT_OK) {
                startPurchaseFlowOnSuccess()
            }
        }
    }

    /**
     * This re-enters startPurchaseFlow, so the analytics event and the login check run again after
     * the partner screen.
     */
    private fun startPurchaseFlowOnSuccess() {
        val currentVehicle = this.currentVehicle
        if (currentVehicle != null) {
            // redirect to purchase decision
            startPurchaseFlow(currentVehicle)
        } else {
            showSystemError(getString(R.string.vehicle_details_error))
        }
    }
}
