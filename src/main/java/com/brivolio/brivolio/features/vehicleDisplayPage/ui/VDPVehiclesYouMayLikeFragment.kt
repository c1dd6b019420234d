/*
 * Shows a horizontal, snapping carousel of vehicles similar to the one currently on the vehicle
 * display page, and handles taps and favorite toggles on its items. On view creation the fragment
 * builds the adapter, registers an observer on the search results, and then requests a search
 * using the make and model held in the explore view model's latest search filters. Each successful
 * response is narrowed by the my-cars view model against the current vehicle's id, and the section
 * is shown or hidden depending on whether anything remains. A favorite toggle from a logged-out
 * user goes through a login activity, whose result is handled in onActivityResult with request
 * code 12.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.getPriorityTag
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.explore.exploreMain.ExploreViewModel
import com.brivolio.brivolio.features.favorite.ui.FavoritesLoginActivity
import com.brivolio.brivolio.features.mycars.ownedCars.MyCarsViewModel
import com.brivolio.brivolio.features.searchResultsPage.adapters.SearchResultsAdapter
import com.brivolio.brivolio.features.searchResultsPage.models.SearchResultVehicle
import com.brivolio.brivolio.features.searchResultsPage.viewModels.SearchResultsListViewModel
import com.brivolio.brivolio.features.searchResultsPage.viewModels.SearchResultsViewModel
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import org.koin.android.ext.android.get

class VDPVehiclesYouMayLikeFragment : FragmentBase() {
    override val fragmentName: String
        get() = "VDP Vehicles You May Like"
    override val TAG: String = this.javaClass.simpleName

    private lateinit var vymlAdapter: SearchResultsAdapter

    /**
     * The MyCars scope is resolved when the fragment is constructed, while myCarsViewModel is only
     * taken from it on first use, which happens once the search is requested.
     */
    private val myCarsScope = ViewModelScopeProvider.provideScope(ViewModelScope.MyCars)
    internal val myCarsViewModel: MyCarsViewModel by lazy {
        myCarsScope.get()
    }

    private val searchResultsModel: SearchResultsViewModel by lazy { get() }

    // The Koin instance is registered with the shared factory so the ViewModelProvider hands it out
    private val searchResultsListViewModel: SearchResultsListViewModel by lazy {
        val viewModel: SearchResultsListViewModel = BrivolioViewModelProvider.getKoin().rootScope.get()
        BrivolioViewModelProvider.viewModelFactory.addViewModel(viewModel)
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory)
            .get(SearchResultsListViewModel::class.java)
    }

    /**
     * Resolved lazily, so the first access (from getCurrentVehicle) is what registers it with the
     * shared factory.
     */
    internal val exploreViewModel: ExploreViewModel by lazy {
        val viewModel: ExploreViewModel = BrivolioViewModelProvider.getKoin().rootScope.get()
        BrivolioViewModelProvider.viewModelFactory.addViewModel(viewModel)
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory)
            .get(ExploreViewModel::class.java)
    }

    /**
     * Reassigned on every successful search response from the vehicle held at that moment; while
     * it is null, successful responses change nothing on screen.
     */
    var vehicleIdToExclude: String? = null

    /**
     * Remembers the stock number of the latest favorite tap so a cancelled login can revert that
     * item's toggle; it stays an empty string until a tap occurs.
     */
    private var selectFavoriteVehicleStockNumber = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.vdp_vehicles_you_may_like_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shouldLogOnResume = false

        // configureViews must run before setupObservers because updateAdapter uses the lateinit
        // vymlAdapter, which would throw if results arrived first; the observer is also in place
        // before getCurrentVehicle starts the request.
        configureViews()
        setupObservers()

        getCurrentVehicle()
    }

    //region Setup Views and Navigation
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private fun configureViews() {
        //setup vehicle you may like adapter
        requireView().findViewById<RecyclerView>(R.id.vymlScrollView).layoutManager =
            LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
            )
        // The adapter starts empty and is filled by updateAdapter. The first lambda handles an
        // item tap by building the display-page model from the tapped vehicle, and the second
        // handles a favorite toggle.
        vymlAdapter =
            SearchResultsAdapter(
                mutableListOf(),
                { vehicle: SearchResultVehicle, position: Int ->
                    val intentModel = VehicleDisplayPageIntentModel(
                        vehicle.stockNumber.toString(),
                        vehicle.image,
                        vehicle.favorited,
                        vehicle.vehicleId.toString(),
                        vehicle.tags.getPriorityTag(listOf("FordOffLease", "Manheim")),
                        vehicle.earliestDelivery,
                        vehicle.financing,
                        vehicle.make,
                        vehicle.model
                    )
                    // Analytics are logged before navigation, with the position the adapter passes
                    // for the tapped item.
                    logSimilarClickAnalytics(position)
                    val action = VDPVehiclesYouMayLikeFragmentDirections
                        .actionNavigationToVdpFromVyl(intentModel, true)
                    findNavController().navigate(action)
                },
                searchResultsListViewModel.cmsInfoProvider,
                searchResultsListViewModel.discountInfoProvider,
                false,
                { stockNumber, imageUrl, isSelected ->
                    BrivolioAnalyticsService.getInstance().logEvent(
                        eventName = "v2_tap_favorite",
                        attributes = mapOf(
                            "Screen Name" to fragmentName,
                            "Stock Number" to stockNumber
                        )
                    )
                    // Stored before the login check so onActivityResult can find the item again if
                    // login is cancelled.
                    selectFavoriteVehicleStockNumber = stockNumber
                    // Three outcomes: logged out starts the login activity and defers the work to
                    // onActivityResult; isSelected true means the vehicle is already a favorite,
                    // so it is removed; otherwise it is added. The zip is null when no
                    // soonest-transfer location has been saved.
                    if (!isLoggedIn()) {
                        startActivityForResult(
                            FavoritesLoginActivity.createIntent(
                                requireContext(),
                                stockNumber,
                                imageUrl
                            ), 12
                        )
                    } else if (isSelected) {
                        searchResultsListViewModel.removeFromFavorite(
                            stockNumber,
                            userLocation.lastSavedSoonestTransfer?.locationInfo?.zip
                        )
                    } else {
                        // v2_add_favorite is logged here only for logged-in users; for logged-out
                        // users it is logged in onActivityResult after a successful login.
                        BrivolioAnalyticsService.getInstance().logEvent(
                            eventName = "v2_add_favorite",
                            attributes = mapOf(
                                "Screen Name" to fragmentName,
                                "Stock Number" to stockNumber
                            )
                        )
                        searchResultsListViewModel.addToFavorite(
                            stockNumber,
                            userLocation.lastSavedSoonestTransfer?.locationInfo?.zip
                        )
                    }
                }
            )

        requireView().findViewById<RecyclerView>(R.id.vymlScrollView).apply {
            adapter = vymlAdapter
        }

        //Setup scroll indicators for VYML
        LinearSnapHelper().attachToRecyclerView(requireView().findViewById(R.id.vymlScrollView))
        // Both pager indicators are attached to the same RecyclerView, so they track the same
        // scroll position.
        requireView().findViewById<IndefinitePagerIndicator>(R.id.vymlPagingIndicator)
            .attachToRecyclerView(requireView().findViewById(R.id.vymlScrollView))
        requireView().findViewById<IndefinitePagerIndicator>(R.id.vymlLInnerPagingIndicator)
            .attachToRecyclerView(requireView().findViewById(R.id.vymlScrollView))

        //Setup over scroll for VYML
        OverScrollDecoratorHelper.setUpOverScroll(
            requireView().findViewById<RecyclerView>(R.id.vymlScrollView),
            OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL
        )
    }

    private fun logSimilarClickAnalytics(position: Int) {
        BrivolioAnalyticsService.getInstance().logEvent(
            "v2_similar_cars_tapped",
            mapOf("Screen Name" to fragmentName, "Position" to position.toString())
        )
    }

    /**
     * Replaces the whole list rather than merging, so duplicates from an earlier response are
     * dropped; notifyDataSetChanged then rebinds every visible item.
     */
    internal fun updateAdapter(vehicleList: List<SearchResultVehicle>) {
        vymlAdapter.clearItems()
        vymlAdapter.addItems(vehicleList.toMutableList())
        vymlAdapter.notifyDataSetChanged()
    }

    /**
     * Loads similar vehicles for the make and model of the vehicle currently shown.
     */
    private fun getCurrentVehicle() {

        // A missing make or model becomes an empty string, and with no held vehicle both are
        // empty; for example make null and model "Escape" requests ("", "Escape").
        exploreViewModel.latestSearchFiltersHolder.searchResultVehicle?.let {
            getVehiclesYouMayLike(it.make ?: "", it.model ?: "")

        } ?: getVehiclesYouMayLike("", "")
    }
    //endregion

    //region API Calls and Payloads
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Observer for the search results response
     */
    private fun setupObservers() {
        searchResultsModel.searchResults.observe(viewLifecycleOwner, Observer {
            it.succeeded {
                // The current vehicle is read again when the response arrives rather than captured
                // at request time, so it reflects whatever the holder contains at that moment.
                val vehicleManheim = exploreViewModel.latestSearchFiltersHolder.searchResultVehicle

                vehicleIdToExclude = vehicleManheim?.vehicleId

                // Similar cars are computed only when there is a vehicle id; without one the
                // success branch leaves the section's visibility unchanged.
                vehicleIdToExclude?.let { vStockId ->
                    val vymlAnswer =
                        myCarsViewModel.getListOfSimilarCars(it.results.inventory.vehicles, vStockId)
                    // An empty result hides the whole section instead of showing an empty
                    // carousel.
                    if (vymlAnswer.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.vdpVYMLLayout).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.vdpVYMLLayout).visibility =
                            View.VISIBLE
                        updateAdapter(vymlAnswer)
                    }
                }
            }.failed {
                // On failure the section is hidden, the error is logged, and a non-fatal exception
                // carrying the message is recorded in Crashlytics.
                Log.w(TAG, it)
                requireView().findViewById<LinearLayout>(R.id.vdpVYMLLayout).visibility = View.GONE
                FirebaseCrashlytics.getInstance()
                    .recordException(Exception("Similar vehicles call errored out. Error message: $it"))
            }.always {
                // Runs after either outcome, so the progress bar is hidden whether the search
                // succeeded or failed.
                hideProgressbar()
            }
        })
    }

    private fun getVehiclesYouMayLike(make: String, model: String) {
        // When the built request has no filters, no search is started, so the observer never fires
        // and the section keeps its layout visibility.
        myCarsViewModel.getVehicleInProgressSearchRequest(make, model).filters?.let {
            searchResultsModel.fetchSearchResultsWithoutSavingFilters(it)
        }
    }
    //endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 12 matches the one passed when starting the login activity from a favorite
        // tap.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            val stockNumber =
                data?.getStringExtra("favorite_vehicle_stocknumber")

            // The event is logged even when the stock number extra is absent, with an empty value
            // in that case.
            BrivolioAnalyticsService.getInstance().logEvent(
                eventName = "v2_add_favorite",
                attributes = mapOf(
                    "Screen Name" to fragmentName,
                    "Stock Number" to stockNumber.orEmpty()
                )
            )

            // The favorite is added only when the login result returned a stock number.
            stockNumber?.let {
                searchResultsListViewModel.addToFavorite(
                    it, userLocation.lastSavedSoonestTransfer?.locationInfo?.zip
                )
            }
        } else if (requestCode == 12 && resultCode == Activity.RESULT_CANCELED) {
            // A cancelled login reverts the tapped item to unselected, using the stock number
            // saved at tap time.
            vymlAdapter.resetItem(selectFavoriteVehicleStockNumber, false)
        }
    }
}
