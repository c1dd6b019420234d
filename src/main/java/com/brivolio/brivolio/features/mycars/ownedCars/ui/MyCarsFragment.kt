/*
 * Shows the signed-in user's owned cars in a list and starts the screens reached from each car:
 * dashboard, delivery status, purchase web view, autopay and one-time payment. It also runs a
 * bottom-sheet flow for cancelling a purchase. Observers on the view model's ownedCars and
 * cancelPurchaseLiveData are registered once in onCreate. After that, configureViews builds the
 * adapter and the loading skeleton and requests a fetch, and each result comes back through the
 * ownedCars observer, which fills the adapter and switches between the list and the empty view.
 * Launched screens report back through onActivityResult, which either fetches the list again or
 * continues into a payment screen.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.dialAdvocatesPhone
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.resourceNotFound
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.ui.TopRoundedBottomDialogFragment
import com.brivolio.brivolio.features.AuthSelectActivity
import com.brivolio.brivolio.features.PurchaseWebViewActivity
import com.brivolio.brivolio.features.cancelPurchase.CancelPurchaseFlowInterface
import com.brivolio.brivolio.features.dashboard.ui.DashboardActivity
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentMethodModel
import com.brivolio.brivolio.features.loan.ui.AddBankInfoActivity
import com.brivolio.brivolio.features.loan.ui.EditAutoPayActivity
import com.brivolio.brivolio.features.loan.ui.OneTimePaymentActivity
import com.brivolio.brivolio.features.loan.ui.SetupAutoPayActivity
import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel
import com.brivolio.brivolio.features.loan.viewModel.MakePaymentViewModel
import com.brivolio.brivolio.features.mycars.deliveryStatus.ui.OPDActivity
import com.brivolio.brivolio.features.mycars.ownedCars.MyCarsAdapter
import com.brivolio.brivolio.features.mycars.ownedCars.MyCarsViewModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePurchaseStatus
import com.brivolio.brivolio.features.searchResultsPage.ui.SearchResultsActivity
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.google.firebase.crashlytics.FirebaseCrashlytics

class MyCarsFragment :
    FragmentBase(),
    SwipeRefreshLayout.OnRefreshListener,
    CancelPurchaseFlowInterface {

    /**
     * Taken from the runtime class's simple name and used as the prefix of messages recorded to
     * Crashlytics.
     */
    override val TAG: String = this::class.java.simpleName

    override var fragmentName: String = "My Cars"

    /**
     * Comes from the MyCars scope, while the payment view model below comes from the Main scope.
     */
    private val myCarsViewModel: MyCarsViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.MyCars).inject()

    private val loanDetailsViewModel: LoanDetailsViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject()

    internal val makePaymentViewModel: MakePaymentViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject()

    /**
     * Replaced on every setupPaymentMethodObserver call and kept in a field so the previous
     * instance can be removed, and so the observer can remove itself in its always block.
     */
    internal lateinit var paymentMethodObserver: Observer<ResourceHolder<PaymentMethodModel>>

    /**
     * Set only when the host activity implements ViewFlipperToolbar; otherwise it stays null and
     * no title is switched.
     */
    private var toolbarDelegate: ViewFlipperToolbar? = null

    /**
     * Stays null when the user is logged out, because the skeleton is built only in the logged-in
     * branch of configureViews; the observer therefore uses safe calls on it.
     */
    internal var myCarsSkeleton: RecyclerViewSkeletonScreen? = null
    private lateinit var lifestyleSkeletonBuilder: RecyclerViewSkeletonScreen.Builder
    /**
     * Assigned only in the logged-in branch of configureViews.
     */
    internal lateinit var myCarsAdapter: MyCarsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with the fragment itself as lifecycle owner, so this happens once per
        // fragment instance and is not repeated when the view is recreated.
        setupObservers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (activity is ViewFlipperToolbar) {
            toolbarDelegate = activity as ViewFlipperToolbar
            toolbarDelegate?.switchToTitleView("MY CARS")
        }
        return inflater.inflate(R.layout.my_cars_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureViews()
    }

    override fun onResume() {
        super.onResume()
        BrivolioAnalyticsService.getInstance().logEvent("v2_view_my_cars")
    }

    override fun onDestroyView() {
        // Asks the view model to drop data it does not persist before the view is torn down.
        myCarsViewModel.cleanUnpersistentDataOnDestory()
        super.onDestroyView()
    }

    /**
     * Called from onViewCreated and again after a successful sign-in, so it must rebuild the
     * adapter and skeleton from scratch each time.
     */
    fun configureViews() {
        if (isLoggedIn()) {
            // Shows the list container and hides the empty view while the first fetch is in
            // flight.
            showNoCarsView(false, true)
            requireView().findViewById<SwipeRefreshLayout>(R.id.cars_fragment_refresh).setOnRefreshListener(this)

            // The callbacks, in order, open the dashboard (after logging an analytics event), open
            // delivery status, resume a purchase in the web view, handle autopay, and handle a
            // one-time payment; the fragment itself is passed as the cancel-purchase handler.
            myCarsAdapter = MyCarsAdapter(emptyList(), { carInfo, index, cars ->
                BrivolioAnalyticsService.getInstance().logEvent(
                    "v2_view_my_car_dashboard",
                    mapOf("VehicleID" to carInfo.vehicleId, "vehicle index" to index, "vehicle count" to cars)
                )
                // The car is selected in the view model before the next activity starts.
                myCarsViewModel.selectCar(carInfo.vehicleId)
                startActivity(DashboardActivity.createIntent(requireContext()))
            }, {
                myCarsViewModel.selectCar(it.vehicleId)
                startActivity(OPDActivity.createIntent(requireContext()))
            }, {
                // Launched for a result so that returning from the purchase web view always
                // refetches the list, whatever the result code; a null auth token is sent as an
                // empty string.
                startActivityForResult(
                    PurchaseWebViewActivity.createIntent(
                        context = requireContext(),
                        jwt = myCarsViewModel.getAuthToken().orEmpty(),
                        stockNumber = it.stockNumber.toString(),
                        vehicleId = it.vehicleId
                    ),
                    REQUEST_PURCHASE_PROCESS
                )
            }, { vehicle, annual ->
                myCarsViewModel.selectCar(vehicle.vehicleId)
                // When annual is true, EditAutoPay opens directly; otherwise stored payment
                // methods are looked up first and the observer decides between SetupAutoPay and
                // adding a bank account.
                if (annual) startActivity(EditAutoPayActivity.createIntent(requireContext()))
                else {
                    setupPaymentMethodObserver(true)
                    makePaymentViewModel.getMostRecentPaymentMethods()
                }
            }, {
                myCarsViewModel.selectCar(it.vehicleId)
                // Same lookup as the autopay branch, but with forAutopay false, so the observer
                // continues to the one-time payment screen.
                setupPaymentMethodObserver(false)
                makePaymentViewModel.getMostRecentPaymentMethods()
            }, this)
            requireView().findViewById<RecyclerView>(R.id.myCarsRecyclerView).adapter = myCarsAdapter
            requireView().findViewById<RecyclerView>(R.id.myCarsRecyclerView).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

            // The skeleton wraps the real adapter and shows BrivolioConstants.SkeletonCount
            // placeholder rows until hide is called in the ownedCars observer.
            lifestyleSkeletonBuilder = Skeleton.bind(requireView().findViewById<RecyclerView>(R.id.myCarsRecyclerView))
                .adapter(requireView().findViewById<RecyclerView>(R.id.myCarsRecyclerView).adapter)
                .load(R.layout.my_cars_item_placeholder)
                .frozen(false)
                .count(BrivolioConstants.skeletonCount)

            // The skeleton is shown before the fetch starts so the placeholders cover the loading
            // period; the ownedCars observer hides it in its always block.
            myCarsSkeleton = lifestyleSkeletonBuilder.show()
            myCarsViewModel.fetchAllOwnedCars()
        } else {
            // Logged-out users get the empty view in signed-out mode; no adapter, skeleton or
            // fetch is set up.
            showNoCarsView(true, false)
        }
    }

    /**
     * The pull-to-refresh spinner is stopped by the ownedCars observer's always block once the
     * fetch reports back.
     */
    override fun onRefresh() {
        myCarsViewModel.fetchAllOwnedCars()
    }

    /**
     * Sign-in, purchase and search results lead to a refetch, where sign-in also requires
     * RESULT_OK. The two route codes come from AddBankInfo launched by the payment observer, and
     * with RESULT_OK they continue to the payment screen that was first requested.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_AUTH_CODE && resultCode == Activity.RESULT_OK) {
            // Rebuilds the view in logged-in mode now that authentication has succeeded.
            configureViews()
            myCarsViewModel.fetchAllOwnedCars()
        } else if (requestCode == REQUEST_PURCHASE_PROCESS) {
            myCarsViewModel.fetchAllOwnedCars()
        } else if (requestCode == SRP_REQUEST_CODE) {
            myCarsViewModel.fetchAllOwnedCars()
        } else if (requestCode == routeOneTimePayment && resultCode == Activity.RESULT_OK) {
            openOneTimePaymentActivity()
        } else if (requestCode == routeSetupAutoPay && resultCode == Activity.RESULT_OK) {
            openSetupAutopayActivity()
        }
    }

    /**
     * First step of the cancel flow: a two-button sheet in which "go back" just closes the sheet
     * and the confirm button sends the cancel request through the view model.
     */
    override fun cancelPurchaseProcessStarted() {
        showBottomAlert(
            TopRoundedBottomDialogFragment.Builder(
                dialogType = TopRoundedBottomDialogFragment.TopRoundedBottomDialogType.HorizontalSelections,
                headerTitle = getString(R.string.cancel_purchase_prompt_title),
                message = SpannableString(getString(R.string.cancel_purchase_prompt_content)),
                primaryAction = TopRoundedBottomDialogFragment.BottomAlertAction(
                    clickListener = View.OnClickListener {
                        hideBottomAlert()
                    }
                ).text(getString(R.string.cancel_purchase_go_back_button_title)),
                secondaryAction = TopRoundedBottomDialogFragment.BottomAlertAction(
                    clickListener = View.OnClickListener {
                        confirmCancelPurchase()
                    }
                ).text(getString(R.string.cancel_purchase_cancel_confirm_button_title))
            )
        )
    }

    private fun confirmCancelPurchase() {
        // The result arrives through the cancelPurchaseLiveData observer set up in setupObservers.
        myCarsViewModel.cancelPurchase()
    }

    private fun callSupportForPurchaseCancellation() {
        requireContext().dialAdvocatesPhone()
    }

    /**
     * Reached from the confirmation dialog, both on dismiss and when its transition ends, and
     * replaces the sheet with a choice between browsing cars similar to the cancelled one and
     * browsing all inventory.
     */
    private fun postCancelPurchaseFlowStarted() {
        bottomAlertTransitionTo(
            TopRoundedBottomDialogFragment.Builder(
                dialogType = TopRoundedBottomDialogFragment.TopRoundedBottomDialogType.VerticalSelections,
                headerTitle = getString(R.string.cancel_purchase_still_looking_similar_cars_title),
                message = SpannableString(getString(R.string.cancel_purchase_still_looking_similar_cars_content)),
                primaryAction = TopRoundedBottomDialogFragment.BottomAlertAction(
                    clickListener = View.OnClickListener {
                        hideBottomAlert()
                        browseSimilarAnalytics()
                        browseSimilarCarsLikeThis()
                    }
                ).text(getString(R.string.cancel_purchase_browse_similar_inventory)),
                secondaryAction = TopRoundedBottomDialogFragment.BottomAlertAction(
                    clickListener = View.OnClickListener {
                        hideBottomAlert()
                        viewAllInventoryAnalytics()
                        // Only the user's location is set on the request; the other two arguments
                        // are null.
                        val request = SearchFiltersRequest(null, userLocation.getUserLocation(), null)
                        startActivityForResult(SearchResultsActivity.createIntent(requireContext(), request), SRP_REQUEST_CODE)
                    }
                ).text(getString(R.string.cancel_purchase_view_all_available_vehicles))
            )
        )
    }

    /**
     * Builds a make-and-model search from the cancelled vehicle held by vehicleInPurchaseProvider.
     * If there is no cancelled vehicle, it shows a toast and records an exception to Crashlytics;
     * if the vehicle exists but the request has no filters, it shows only the toast.
     */
    private fun browseSimilarCarsLikeThis() {
        val vehicle = vehicleInPurchaseProvider.getCanceledVehicle()?.vehicle
        val vehicleInProgressSearchRequest = vehicle?.let {
            myCarsViewModel.getVehicleInProgressSearchRequest(
                make = it.make,
                model = it.model
            )
        }

        if (vehicle != null) {
            val filters = vehicleInProgressSearchRequest?.filters
            val launchIntent = filters
                ?.let { SearchResultsActivity.createIntent(requireContext(), it, isFreshRequest = true) }

            if (launchIntent != null) startActivityForResult(launchIntent, SRP_REQUEST_CODE)
            else Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show()
            FirebaseCrashlytics.getInstance().recordException(
                Exception("$TAG: showBrowseSimilar - Failed to show BrowseSimilar, Exception: cancelledVehicleIsNull")
            )
        }
    }

    private fun browseSimilarAnalytics() {
        BrivolioAnalyticsService.getInstance().logEvent(
            "v2_browse_similar_cancel_purchase_tapped",
            mapOf("ScreenName" to "My Cars")
        )
    }

    private fun viewAllInventoryAnalytics() {
        BrivolioAnalyticsService.getInstance().logEvent(
            "v2_view_all_inventory_cancel_purchase_tapped",
            mapOf("ScreenName" to "My Cars")
        )
    }

    /**
     * Looks up stored payment methods and routes on the result: with a method present, it opens
     * SetupAutoPay or OneTimePayment depending on forAutopay; with none found, it opens
     * AddBankInfo under the matching route code.
     */
    private fun setupPaymentMethodObserver(forAutopay: Boolean) {
        // Removing the previous observer keeps a single listener per tap, so an earlier observer
        // with a different forAutopay value cannot also route.
        if (::paymentMethodObserver.isInitialized) makePaymentViewModel.existingPaymentMethod.removeObserver(paymentMethodObserver)
        paymentMethodObserver = Observer { resource ->
            resource.succeeded {
                // On success, nothing opens unless the view model reports that a payment method
                // exists.
                if (makePaymentViewModel.isPaymentMethodExist()) {
                    if (forAutopay) openSetupAutopayActivity()
                    else openOneTimePaymentActivity()
                }
            }.resourceNotFound {
                // if resource not found route to add bank info activity
                val routeId = if (forAutopay) routeSetupAutoPay else routeOneTimePayment

                // The route code tells onActivityResult which payment screen to continue to after
                // a bank account is added.
                startActivityForResult(AddBankInfoActivity.createIntent(requireContext(), false), routeId)
            }.resourceLoading {
                showProgressbar()
            }.always {
                hideProgressbar()
                makePaymentViewModel.existingPaymentMethod.removeObserver(paymentMethodObserver)
            }
        }
        // Observed with viewLifecycleOwner so it goes away together with the view, even if the
        // always block never runs.
        makePaymentViewModel.existingPaymentMethod.observe(viewLifecycleOwner, paymentMethodObserver)
    }

    internal fun openOneTimePaymentActivity() {
        startActivity(OneTimePaymentActivity.createIntent(requireContext()))
    }

    internal fun openSetupAutopayActivity() {
        startActivity(SetupAutoPayActivity.createIntent(requireContext()))
    }

    /**
     * Toggles between the swipe-refresh list and the empty view. For example, (false, true) is
     * used while loading, (true, true) for an empty result and (true, false) when logged out. The
     * empty view is set up for the loggedIn flag every time.
     */
    internal fun showNoCarsView(show: Boolean, loggedIn: Boolean) {
        requireView().findViewById<MyCarsNoOwnedCarsView>(R.id.noOwnedCarsView)
            .setupViewsForLoggedIn(loggedIn)
        if (!show) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.cars_fragment_refresh).visibility = View.VISIBLE
            requireView().findViewById<MyCarsNoOwnedCarsView>(R.id.noOwnedCarsView).visibility = View.GONE
        } else {
            requireView().findViewById<MyCarsNoOwnedCarsView>(R.id.noOwnedCarsView).visibility = View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.cars_fragment_refresh).visibility = View.GONE
        }
        // Both listeners are set again on every call, replacing any earlier ones.
        requireView().findViewById<MyCarsNoOwnedCarsView>(R.id.noOwnedCarsView).setupSignInListener(View.OnClickListener {
            context?.let {
                val intent = AuthSelectActivity.createIntent(it)
                startActivityForResult(intent, REQUEST_AUTH_CODE)
            }
        })
        requireView().findViewById<MyCarsNoOwnedCarsView>(R.id.noOwnedCarsView).setupFindCarsListener(View.OnClickListener {
            context?.let {
                // The last saved soonest-transfer location may be null, in which case the search
                // request carries no location info.
                val location = userLocation.lastSavedSoonestTransfer
                val request = SearchFiltersRequest(null, location?.locationInfo, null)
                val intent = SearchResultsActivity.createIntent(it, request)
                startActivityForResult(intent, SRP_REQUEST_CODE)
            }
        })
    }

    /**
     * Both observers use the fragment as lifecycle owner and call into myCarsAdapter and
     * requireView, so they rely on configureViews having run before a result is delivered.
     */
    private fun setupObservers() {
        myCarsViewModel.ownedCars.observe(this, Observer { resourceHolder ->
            resourceHolder.resourceLoading {
                myCarsSkeleton?.show()
            }.succeeded { cars ->
                myCarsAdapter.resetData(cars)
                // The adapter is reset before this check, so an empty result also clears any rows
                // shown earlier.
                if (cars.isNotEmpty()) {
                    showNoCarsView(false, true)
                    // For example, one car in OrderInProgress is reset again with no event, while
                    // three cars log the list event with count "3" and are then reset.
                    if (cars.size == 1 && cars[0].purchaseStatus == VehiclePurchaseStatus.OrderInProgress) {
                        myCarsAdapter.resetData(cars)
                    } else if (cars.size > 1) {
                        BrivolioAnalyticsService.getInstance().logEvent("v2_view_my_cars_list", mapOf("Vehicle count" to cars.size.toString()))
                        myCarsAdapter.resetData(cars)
                    }
                } else {
                    showNoCarsView(true, true)
                }
            }.failed {
                // The error dialog is shown with an empty title.
                showErrorDialog("", it)
            }.always {
                // Runs after every result, so the skeleton is hidden and the refresh spinner
                // stopped whether the fetch succeeded or failed.
                myCarsSkeleton?.hide()
                requireView().findViewById<SwipeRefreshLayout>(R.id.cars_fragment_refresh).isRefreshing = false
            }
        })

        myCarsViewModel.cancelPurchaseLiveData.observe(this, Observer { cancelResult ->
            cancelResult.resourceLoading {
                // Puts the open bottom sheet into its loading state until the always block below
                // calls bottomAlertDoneLoading.
                setBottomAlertLoading()
            }.succeeded {
                BrivolioAnalyticsService.getInstance().logEvent("v2_cancel_order_success", mapOf("ScreenName" to "My Cars"))
                // Rows in OrderInProgress status are removed from the adapter locally; no refetch
                // is started here.
                myCarsAdapter.removeByPurchaseStatus(VehiclePurchaseStatus.OrderInProgress)
                showCancelPurchaseConfirmedDialog()
            }.failed {
                BrivolioAnalyticsService.getInstance().logEvent("v2_cancel_order_error", mapOf("ScreenName" to "My Cars"))
                FirebaseCrashlytics.getInstance().recordException(
                    Exception("$TAG: Failed to cancel purchase due to an error, $it")
                )
                showUnableToCancelDialog()
            }.always {
                bottomAlertDoneLoading()
            }
        })
    }

    /**
     * Confirmation sheet with a checkmark, passed 2000 as the transition argument; dismissing it
     * and the end of the transition both lead to postCancelPurchaseFlowStarted.
     */
    internal fun showCancelPurchaseConfirmedDialog() {
        bottomAlertTransitionTo(
            TopRoundedBottomDialogFragment.Builder(
                dialogType = TopRoundedBottomDialogFragment.TopRoundedBottomDialogType.Confirmation,
                headerTitle = getString(R.string.cancel_purchase_cancel_confirmed_title),
                headerIcon = R.drawable.ic_large_dark_checkmark,
                dismissAction = { postCancelPurchaseFlowStarted() },
                transitionFinishedAction = { postCancelPurchaseFlowStarted() }
            ),
            2000
        )
    }

    /**
     * Shown when cancellation fails: one button only closes the sheet, the other logs an event,
     * dials support and then closes the sheet.
     */
    internal fun showUnableToCancelDialog() {
        bottomAlertTransitionTo(
            TopRoundedBottomDialogFragment.Builder(
                dialogType = TopRoundedBottomDialogFragment.TopRoundedBottomDialogType.HorizontalSelections,
                headerTitle = getString(R.string.cancel_purchase_unable_to_change_title),
                message = SpannableString(getString(R.string.cancel_purchase_unable_to_change_content)),
                headerIcon = R.drawable.ic_red_caution,
                primaryAction = TopRoundedBottomDialogFragment.BottomAlertAction(
                    clickListener = View.OnClickListener {
                        hideBottomAlert()
                    }
                ).text(getString(R.string.bottom_sheet_option_cancel)),
                secondaryAction = TopRoundedBottomDialogFragment.BottomAlertAction(
                    clickListener = View.OnClickListener {
                        BrivolioAnalyticsService.getInstance().logEvent("v2_cancel_order_call_support", mapOf("ScreenName" to "My Cars"))
                        callSupportForPurchaseCancellation()
                        hideBottomAlert()
                    }
                ).text(getString(R.string.cancel_purchase_call_support))
            )
        )
    }

    /**
     * The request codes are distinct so onActivityResult can tell the launched screens apart; the
     * route values 1 and 2 are the request codes used when AddBankInfo is launched.
     */
    companion object {
        private const val REQUEST_AUTH_CODE = 21
        private const val REQUEST_PURCHASE_PROCESS = 99
        private const val SRP_REQUEST_CODE = 22

        private const val routeOneTimePayment = 1
        private const val routeSetupAutoPay = 2
    }
}
