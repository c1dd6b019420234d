/*
 * Lets the user set their location by ZIP code or device location, then shows the soonest pickup
 * and delivery estimate and offers to open search results. The activity only hosts the fragment
 * and sets the toolbar title. The fragment reads its two flags from arguments, subscribes to the
 * view model's transfer and search-result streams, and wires the input and buttons. A ZIP or
 * lat/lng lookup runs through the view model, and the observer then fills the texts and switches
 * the bottom ViewAnimator between children 0, 1 and 2. The last successful transfer is cached in
 * `userLocation` and replayed into the view model on the next launch.
 */
package com.brivolio.brivolio.features.explore.location.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewAnimator
import android.widget.ViewFlipper

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.PermissionHandlerInterface
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.dataHolder.LocationSingle
import com.brivolio.brivolio.core.extensions.addStyledAsterisk
import com.brivolio.brivolio.core.extensions.dismissKeyboard
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.getText
import com.brivolio.brivolio.core.extensions.isValid
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.extensions.usFormat
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.explore.location.models.SoonestTransfer
import com.brivolio.brivolio.features.explore.location.models.TransferData
import com.brivolio.brivolio.features.explore.location.view_model.UpdateLocationViewModel
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import com.brivolio.brivolio.features.loan.ui.WarningBannerFragment
import com.brivolio.brivolio.features.searchResultsPage.ui.SearchResultsActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson

import org.joda.time.DateTime
import org.koin.android.ext.android.inject

class UpdateLocationActivity : ActivityBase() {

    private val TAG = this.javaClass.simpleName
    /**
     * Returns the class's simple name for use by `ActivityBase`.
     */
    override fun getTAG() = TAG

    companion object {
        const val EXTRA_USE_FILTERS = "EXTRA_USE_FILTERS"
        const val EXTRA_CALLING_FROM_VDP = "EXTRA_CALLING_FROM_VDP"

        /**
         * CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and drops the
         * activities above it. `useFilters` defaults to true here, but `onCreate` reads a missing
         * extra as false.
         */
        fun createIntent(context: Context, useFilters: Boolean = true, isCallingFromVDP: Boolean = false) = Intent(context, UpdateLocationActivity::class.java).apply {
            this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            this.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            this.putExtra(EXTRA_USE_FILTERS, useFilters)
            this.putExtra(EXTRA_CALLING_FROM_VDP, isCallingFromVDP)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frame_activity)

        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores the existing fragment and adding again would stack a second one.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(
                R.id.frame,
                UpdateLocationFragment.getInstance(
                        useFilters = intent.getBooleanExtra(EXTRA_USE_FILTERS, false),
                        isCallingFromVDP = intent.getBooleanExtra(EXTRA_CALLING_FROM_VDP, false)
                )
        ).commit()

        setupSupportActionBar(true)

        // Moves the toolbar flipper to its next child, and the next line sets the title text
        // inside that flipper.
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper).showNext()
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper).findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.your_location_title)
    }

    class UpdateLocationFragment : FragmentBase() {

        override val TAG = this.javaClass.simpleName
        /**
         * Used as the prefix of every analytics event name, for example "Update Location - Done -
         * Tap".
         */
        override var fragmentName = "Update Location"

        private val permissionHandler: PermissionHandlerInterface by inject()
        private var useFilters = false
        private var mIsFromVDP = false

        companion object {
            fun getInstance(useFilters: Boolean, isCallingFromVDP: Boolean): UpdateLocationFragment {
                return UpdateLocationFragment().apply {
                    val bundle = Bundle(1)
                    bundle.putBoolean(EXTRA_USE_FILTERS, useFilters)
                    bundle.putBoolean(EXTRA_CALLING_FROM_VDP, isCallingFromVDP)
                    arguments = bundle
                }
            }
        }

        /**
         * Resolves the view model from Koin's root scope and registers it with the shared factory,
         * so `ViewModelProvider` can return it keyed to this fragment. It is created on first
         * access, which is inside `setupObservers`.
         */
        private val viewModel: UpdateLocationViewModel by lazy {
            val viewModelProvider = BrivolioViewModelProvider
            val baseViewModel: ViewModelBase = viewModelProvider.getKoin().rootScope.get<UpdateLocationViewModel>()
            viewModelProvider.viewModelFactory.addViewModel(baseViewModel)
            ViewModelProvider(this, viewModelProvider.viewModelFactory).get(UpdateLocationViewModel::class.java)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.update_location_fragment_lc, container, false)
        }

        /**
         * The order matters: flags must be read before observers and listeners use them, and the
         * observers must exist before the saved transfer is replayed.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            arguments?.let {
                useFilters = it.getBoolean(EXTRA_USE_FILTERS)
                mIsFromVDP = it.getBoolean(EXTRA_CALLING_FROM_VDP)
            }
            setupObservers()
            setupClickListeners()

            // Setting the animations before any `displayedChild` change makes every later child
            // switch slide in and out.
            requireView().findViewById<ViewAnimator>(R.id.vaBottom).setInAnimation(context, R.anim.slide_up_from_bottom)
            requireView().findViewById<ViewAnimator>(R.id.vaBottom).setOutAnimation(context, R.anim.slide_out_to_bottom)

            // Replays the last cached transfer so a returning user sees their previous result
            // without a new lookup.
            userLocation.lastSavedSoonestTransfer?.let { viewModel.setSavedSoonestTransfer(it, useFilters) }

            // Index 2 is the child that the transfer observer also chooses for callers flagged as
            // coming from VDP.
            if (mIsFromVDP)
                requireView().findViewById<ViewAnimator>(R.id.vaBottom).displayedChild = 2

            // The error banner is shown only when the service info exists and `enabled` is true,
            // using its text or a default message. A null result or `enabled` false keeps the
            // container gone.
            viewModel.getLocationServiceInfo()?.let { location ->
                if (location.enabled) {
                    requireView().findViewById<FrameLayout>(R.id.warningBannerContainer).visibility = View.VISIBLE
                    val text = location.text ?: resources.getString(R.string.location_default_error_banner_text)
                    childFragmentManager.beginTransaction().add(R.id.warningBannerContainer, WarningBannerFragment.getErrorBanner(resources.getString(R.string.location_default_error_banner_title), text)).commit()
                } else {
                    requireView().findViewById<FrameLayout>(R.id.warningBannerContainer).visibility = View.GONE
                }
            } ?: run {
                requireView().findViewById<FrameLayout>(R.id.warningBannerContainer).visibility = View.GONE
            }
        }

        /**
         * Observes with the fragment itself as lifecycle owner and reaches views through
         * `requireView()`, so it must be called after the view exists.
         */
        fun setupObservers() {
            viewModel.soonestTransfer.observe(this) {
                // The loading state shows the progress bar. Success fills the ZIP field, caches
                // the transfer, and only when a delivery time exists fills the texts and moves to
                // child 1, or child 2 for VDP. Both success and failure hide the progress bar, and
                // failure also shows the ZIP error dialog with an empty title.
                it.resourceLoading { showProgressbar() }.succeeded { transfer ->
                    requireView().findViewById<BrivolioEditText>(R.id.zipInputField).setText(transfer.locationInfo?.zip)
                    userLocation.lastSavedSoonestTransfer = transfer
                    viewModel.getSoonestDeliveryTime()?.let { deliveryTime ->
                        populateTransferInfo(deliveryTime, transfer)
                        if (mIsFromVDP) {
                            requireView().findViewById<ViewAnimator>(R.id.vaBottom).displayedChild = 2
                        } else {
                            requireView().findViewById<ViewAnimator>(R.id.vaBottom).displayedChild = 1
                        }
                    }
                    hideProgressbar()
                }.failed { msg ->
                    Log.w(TAG, msg)
                    hideProgressbar()
                    showErrorDialog("", getString(R.string.update_location_zip_code_error))
                }
            }

            viewModel.searchResults.observe(this) {
                it.succeeded { results ->
                    requireView().findViewById<MaterialButton>(R.id.bViewResults).text = String.format("View %d Results", results.inventory.pagination.totalMatchedInventory)
                }
            }
        }

        /**
         * Must run after the view exists because every lookup goes through `requireView()`.
         */
        fun setupClickListeners() {
            // Tapping the wrapper, tapping the inner edit text, or focusing it all return the
            // animator to child 0, the ZIP entry state.
            requireView().findViewById<BrivolioEditText>(R.id.zipInputField).setOnClickListener {
                requireView().findViewById<ViewAnimator>(R.id.vaBottom).displayedChild = 0
            }

            requireView().findViewById<BrivolioEditText>(R.id.zipInputField).findViewById<TextInputEditText>(R.id.editText).setOnClickListener {
                requireView().findViewById<ViewAnimator>(R.id.vaBottom).displayedChild = 0
            }

            requireView().findViewById<BrivolioEditText>(R.id.zipInputField).findViewById<TextInputEditText>(R.id.editText).setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) requireView().findViewById<ViewAnimator>(R.id.vaBottom).displayedChild = 0
            }

            requireView().findViewById<TextView>(R.id.bUpdate).setOnClickListener {
                // Logs the ZIP as typed, before `updateState` validates it.
                BrivolioAnalyticsService.getInstance().logEvent(
                        "$fragmentName - Update - Tap",
                        mapOf(
                                "Zip" to requireView().findViewById<BrivolioEditText>(R.id.zipInputField).getText()
                        )
                )
                updateState(it)
            }

            requireView().findViewById<MaterialButton>(R.id.bViewResults).setOnClickListener {
                BrivolioAnalyticsService.getInstance().logEvent("$fragmentName - View Results - Tap")

                // Builds the request from the view model's latest filters and sort plus the cached
                // location, and also attaches it as JSON under "searchCompleteFiltersRequest".
                // `startActivityIfNeeded` with request code 0 launches only when the target is not
                // this activity itself. The second `setResult` replaces the first, so the caller
                // receives OK with the search intent as data before this activity finishes.
                activity?.setResult(Activity.RESULT_OK)
                val request = SearchFiltersRequest(viewModel.latestSearchFilters.searchFilters?.filters, userLocation.lastSavedSoonestTransfer?.locationInfo, viewModel.latestSearchFilters.searchFilters?.sortBy)

                val searchResultIntent = SearchResultsActivity.createIntent(requireContext(), request).apply {
                    putExtra("searchCompleteFiltersRequest", Gson().toJson(request, SearchFiltersRequest::class.java))
                }
                activity?.startActivityIfNeeded(searchResultIntent, 0)
                activity?.setResult(Activity.RESULT_OK, searchResultIntent)
                activity?.finish()
            }

            requireView().findViewById<LinearLayout>(R.id.cvUserLocation).setOnClickListener {
                // Asks for location permission, then in `flatMap` shows progress and fetches the
                // last known location. `doAfterTerminate` hides progress on both success and
                // error. A location triggers a lat/lng lookup, while an error logs and shows a
                // toast. The disposable is kept in the base class's `disposables`.
                val disposable = permissionHandler
                        .handleLocationPermission(requireActivity())
                        .flatMap {
                            showProgressbar()
                            LocationSingle.lastKnow(requireContext())
                        }.doAfterTerminate {
                            hideProgressbar()
                        }.subscribe({ location ->
                            viewModel.getSoonestTransferByLatLng(location.latitude, location.longitude, useFilters)
                        }, { throwable ->
                            Log.w(TAG, throwable.localizedMessage)
                            Toast.makeText(context, "location failed", Toast.LENGTH_LONG).show()
                        })
                disposables.add(disposable)
            }

            // Both learn-more links open the same help page.
            requireView().findViewById<TextView>(R.id.tvDeliveryLearnMore).setOnClickListener {
                MiscUtilities.openWebPage("https://www.autoshop.example/faq/delivery", requireContext())
            }

            requireView().findViewById<TextView>(R.id.tvPickupLearnMore).setOnClickListener {
                MiscUtilities.openWebPage("https://www.autoshop.example/faq/delivery", requireContext())
            }

            requireView().findViewById<BrivolioEditText>(R.id.zipInputField).findViewById<TextInputEditText>(R.id.editText).setOnEditorActionListener { v, actionId, event ->
                if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    updateState(v)
                }
                false
            }

            // Finishes without setting a result here, so the caller gets whatever `updateState` or
            // View Results set earlier.
            requireView().findViewById<AppCompatButton>(R.id.bDone).setOnClickListener {
                BrivolioAnalyticsService.getInstance().logEvent("$fragmentName - Done - Tap")
                activity?.finish()
            }
        }

        /**
         * A valid ZIP sets RESULT_OK before the lookup finishes, hides the keyboard from the given
         * view, and starts the ZIP lookup. An invalid ZIP only shows the error dialog and leaves
         * the result unchanged.
         */
        private fun updateState(it: View) {
            if (requireView().findViewById<BrivolioEditText>(R.id.zipInputField).isValid) {
                activity?.setResult(Activity.RESULT_OK)
                context?.dismissKeyboard(it)
                viewModel.getSoonestTransferByZip(requireView().findViewById<BrivolioEditText>(R.id.zipInputField).getText(), useFilters)
            } else {
                showErrorDialog("", getString(R.string.update_location_zip_code_error))
            }
        }

        /**
         * Fills the pickup text when pickup data exists, then sets the city line, then picks local
         * or direct delivery from the view model. Missing data is only logged, so stale texts from
         * a previous lookup stay visible.
         */
        private fun populateTransferInfo(deliveryTime: DateTime, directOrLocalDelivery: SoonestTransfer) {
            val pickUpInfo = directOrLocalDelivery.transferInfo?.pickup
            if (pickUpInfo != null) {
                populatePickUpInfo(pickUpInfo)
            } else {
                Log.w(TAG, "pickUpInfo is null!")
            }
            directOrLocalDelivery.locationInfo?.let {
                requireView().findViewById<TextView>(R.id.tvCity).text = String.format("%s, %s", it.city, it.state)
            } ?: run { Log.w(TAG, "locationInfo is null!") }

            // Local delivery hides the out-of-market note and formats the estimate from the
            // weekday name, short month and day of month.
            if (viewModel.isLocalDelivery()) {
                requireView().findViewById<TextView>(R.id.tvOutOfMarketMessage).visibility = View.GONE
                val localDeliveryMessageFormat = getString(R.string.delivery_estimation_local)
                val fullDeliveryMessage = SpannableString(String.format(localDeliveryMessageFormat, deliveryTime.dayOfWeek().asText, deliveryTime.monthOfYear().asShortText, deliveryTime.dayOfMonth().asText))
                // The bold span runs from a fixed character offset to the end of the formatted
                // message, so the format string must be at least that long.
                fullDeliveryMessage.setSpan(StyleSpan(Typeface.BOLD), 49, fullDeliveryMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                requireView().findViewById<TextView>(R.id.tvDeliveryMessage).text = fullDeliveryMessage
            } else if (viewModel.isDirectDelivery()) {
                // Direct delivery shows the out-of-market note with an asterisk and appends a
                // marked asterisk to the city text. That works only because the city text was set
                // just above, so this order must be kept.
                requireView().findViewById<TextView>(R.id.tvOutOfMarketMessage).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvOutOfMarketMessage).text = getString(R.string.out_of_market_message).addStyledAsterisk()
                requireView().findViewById<TextView>(R.id.tvCity).text = requireView().findViewById<TextView>(R.id.tvCity).text.addStyledAsterisk(true)
                requireView().findViewById<TextView>(R.id.tvDeliveryMessage).text = getString(R.string.delivery_estimation_direct)
            } else {
                Log.w(TAG, "delivery Info is null!")
            }
        }

        private fun populatePickUpInfo(pickupInfo: TransferData) {
            // Builds "City, ST" from the route, which is both inserted into the message and used
            // to size the first bold span.
            val pickUpLocation = pickupInfo.route.locationCity + ", " + pickupInfo.route.locationState
            val nearestLocationMessage = getString(R.string.nearest_location) + " "
            val pickupDateMessageFormat = getString(R.string.pick_up_location)

            // The message is the prefix plus a space, then the format filled with location,
            // US-formatted driving miles, weekday, short month and day of month.
            val fullPickupMessage = SpannableString(nearestLocationMessage + String.format(pickupDateMessageFormat, pickUpLocation, pickupInfo.route.drivingMiles.usFormat(), pickupInfo.utcDateTime.dayOfWeek().asText, pickupInfo.utcDateTime.monthOfYear().asShortText, pickupInfo.utcDateTime.dayOfMonth().asText))
            // The offsets come from the prefix and location lengths, so the bold covers the
            // characters right after the prefix. For example, a 10-character prefix and "Austin,
            // TX" bold characters 10 to 20.
            fullPickupMessage.setSpan(StyleSpan(Typeface.BOLD), nearestLocationMessage.length, nearestLocationMessage.length + pickUpLocation.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The start is the length minus the three date-text lengths minus 3, so the bold run
            // is three characters longer than the date parts combined. For "Monday", "Mar" and "5"
            // that is the last 6+3+1+3 = 13 characters.
            fullPickupMessage.setSpan(StyleSpan(Typeface.BOLD), fullPickupMessage.length - pickupInfo.utcDateTime.dayOfWeek().asText.length - pickupInfo.utcDateTime.monthOfYear().asShortText.length - pickupInfo.utcDateTime.dayOfMonth().asText.length - 3, fullPickupMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.tvPickUpMessage).text = fullPickupMessage
        }

    }
}
