/*
 * Shows a paged list of vehicle search results and routes taps on it to the vehicle display page
 * or to the favorites flow. The view model supplies search results and favorite updates as
 * observed streams, and the recycler view's loading-state stream asks it for further pages. A
 * skeleton placeholder covers the list while results load and is hidden again by the result
 * observer. Screens started from here report back through onActivityResult, matched on request
 * code and result code: display-page results update a row's favorite flag, close the host activity
 * or pass edited filters back, and sign-in results either add the favorite or revert the toggle.
 */
package com.brivolio.brivolio.features.searchResultsPage.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.failedWithData
import com.brivolio.brivolio.core.extensions.getPriorityTag
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.favorite.ui.FavoritesLoginActivity
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import com.brivolio.brivolio.features.searchResultsPage.adapters.SearchResultsAdapter
import com.brivolio.brivolio.features.searchResultsPage.models.SearchResultVehicle
import com.brivolio.brivolio.features.searchResultsPage.models.SearchResults
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleSearchRequest
import com.brivolio.brivolio.features.searchResultsPage.viewModels.SearchResultsListViewModel
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel
import com.brivolio.brivolio.features.vehicleDisplayPage.ui.VehicleDisplayPageActivity
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.google.gson.Gson
import org.koin.android.ext.android.inject

class SearchResultsListFragment: FragmentBase() {
    override val TAG = this::class.java.simpleName
    override var fragmentName: String = "Search Results Fragment"

    private val schedulers: SchedulerProvider by inject()
    private val searchResultsListViewModel: SearchResultsListViewModel by lazy {
        // Register the Koin-provided instance with the shared factory before resolving it for this fragment
        val viewModel = BrivolioViewModelProvider.getKoin().get<SearchResultsListViewModel>()
        BrivolioViewModelProvider.viewModelFactory.addViewModel(viewModel)
        // The view model comes from this fragment's ViewModelStore through the shared factory, so
        // it is scoped to this fragment.
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(SearchResultsListViewModel::class.java)
    }
    private val latestSearchFiltersHolder: LatestSearchFiltersInterface by inject()

    /**
     * Holds the stock number of the last tapped favorite button, so a cancelled sign-in can turn
     * that row back to not favorited; it stays empty until the first tap.
     */
    private var selectFavoriteVehicleStockNumber: String = ""

    /**
     * Both skeleton fields are lateinit and set only at the end of onViewCreated, so reading them
     * earlier throws.
     */
    private lateinit var lifestyleSkeleton: RecyclerViewSkeletonScreen
    private lateinit var lifestyleSkeletonBuilder: RecyclerViewSkeletonScreen.Builder
    private lateinit var searchResultsAdapter: SearchResultsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.search_results_list_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        shouldLogOnResume = false

        // The adapter starts empty. Row taps open the display page, and favorite taps pass the
        // stock number, image URL and current favorited state.
        searchResultsAdapter = SearchResultsAdapter(
                arrayListOf(), { searchResultVehicle, _ ->
            onVDPClickListener(searchResultVehicle)
        }, searchResultsListViewModel.cmsInfoProvider, searchResultsListViewModel.discountInfoProvider, false, { vehicleStockNumber, vehicleImageUrl, isFavorited ->
            onFavoriteButtonTapListener(vehicleStockNumber, vehicleImageUrl, isFavorited)
        })

        requireView().findViewById<LinearPagingRecyclerView>(R.id.linearPagingRecyclerView).adapter = searchResultsAdapter

        // Each emission of the list's loading state requests the next page. An error is only
        // logged, and in RxJava it also ends this subscription, so paging stops afterwards.
        searchResultsListViewModel.dispose {
            requireView().findViewById<LinearPagingRecyclerView>(R.id.linearPagingRecyclerView)
                .loadingState
                .with(schedulers).subscribe({
                    searchResultsListViewModel.getMoreSearchResults()
                }, { e ->
                    Log.d(TAG, e.localizedMessage ?: e.toString())
                })
        }

        // LiveData delivers values only once the view lifecycle reaches STARTED, and by then
        // lifestyleSkeleton below is initialized for the handlers that hide it.
        setupObservers()

        // The skeleton wraps the same recycler view and its real adapter, showing skeletonCount
        // placeholder rows until hide() puts the real adapter back.
        lifestyleSkeletonBuilder = Skeleton.bind(requireView().findViewById<LinearPagingRecyclerView>(R.id.linearPagingRecyclerView))
            .adapter(requireView().findViewById<LinearPagingRecyclerView>(R.id.linearPagingRecyclerView).adapter)
            .load(R.layout.search_result_item_placeholder)
            .frozen(false)
            .count(BrivolioConstants.skeletonCount)
        lifestyleSkeleton = lifestyleSkeletonBuilder.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == VDP_REQUEST && resultCode == Activity.RESULT_OK) {
            val soonestTransfer = userLocation.lastSavedSoonestTransfer
            soonestTransfer?.locationInfo

            // Favorite changes made on the display page are mirrored into the matching row. A
            // missing flag counts as false, and nothing changes when no stock number is returned.
            val stockNumber = data?.getStringExtra("ARGS_VEHICLE_STOCKNUMBER")
            val isFavorited = data?.getBooleanExtra("ARGS_VEHICLE_IS_FAVORITED", false) ?: false
            stockNumber?.let { number ->
                searchResultsAdapter.resetItem(number, isFavorited)
            }
        } else if(requestCode == VDP_REQUEST && resultCode == 1) {
            // Pass the result on to the hosting activity and close it
            this.activity?.setResult(1)
            this.activity?.finish()
        } else if(requestCode == VDP_REQUEST && resultCode == 99) {
            // Hand the edited filters back to the previous destination
            val filterResult = data?.getStringExtra("searchCompleteFiltersRequest")

            // The edited filters arrive as JSON. They are wrapped as a SearchFiltersType nav-back
            // result, serialized again and stored in the previous back stack entry's
            // savedStateHandle under "SRPFragmentNavBackResult" for that destination to read.
            var fromJson = Gson().fromJson<SearchFilters>(filterResult, SearchFilters::class.java)

            val resultObject = SRPNavBackResult(SearchResultsFragmentType.SearchFiltersType,
                SearchFiltersRequest(fromJson))
            val resultString = Gson().toJson(resultObject, SRPNavBackResult::class.java)

            // With no previous back stack entry, the safe calls make this a no-op.
            findNavController().previousBackStackEntry?.savedStateHandle?.set("SRPFragmentNavBackResult", resultString)
        }
        else if(requestCode == FAVORITE_SIGNIN_REQUEST && resultCode == Activity.RESULT_OK) {
            // Sign-in finished, so the favorite that was pending is logged (with "" when the extra
            // is absent) and added using the zip code of the last saved soonest transfer, which
            // may be null.
            val favoriteVehicleStockNumber = data?.getStringExtra(FAVORITE_VEHICLE_STOCKNUMBER)
            BrivolioAnalyticsService.getInstance().logEvent("v2_add_favorite",
                mapOf("Screen Name" to fragmentName, "Stock Number" to (favoriteVehicleStockNumber ?: "")))
            favoriteVehicleStockNumber?.let {
                searchResultsListViewModel.addToFavorite(it, userLocation.lastSavedSoonestTransfer?.locationInfo?.zip)
            }
        } else if(requestCode == FAVORITE_SIGNIN_REQUEST && resultCode == Activity.RESULT_CANCELED) {
            // Sign-in was cancelled, so the row remembered at tap time is reverted to not
            // favorited.
            searchResultsAdapter.resetItem(selectFavoriteVehicleStockNumber, false)
        }
    }

    /**
     * A logged-out user is first sent to sign-in, and the add completes in onActivityResult. A
     * logged-in user toggles directly: a favorited vehicle is removed and any other is added, and
     * only the add is logged as "v2_add_favorite".
     */
    private fun onFavoriteButtonTapListener(vehicleStockNumber: String, vehicleImageUrl: String, isFavorite: Boolean) {
        BrivolioAnalyticsService.getInstance().logEvent("v2_tap_favorite",
            mapOf("Screen Name" to fragmentName, "Stock Number" to vehicleStockNumber))
        selectFavoriteVehicleStockNumber = vehicleStockNumber
        if(isLoggedIn() == false) {
            startActivityForResult(FavoritesLoginActivity.createIntent(
                requireContext(), vehicleStockNumber, vehicleImageUrl), FAVORITE_SIGNIN_REQUEST)
        } else if (isFavorite) {
            searchResultsListViewModel.removeFromFavorite(vehicleStockNumber,
                userLocation.lastSavedSoonestTransfer?.locationInfo?.zip)
        } else {
            BrivolioAnalyticsService.getInstance().logEvent("v2_add_favorite",
                mapOf("Screen Name" to fragmentName, "Stock Number" to vehicleStockNumber))
            searchResultsListViewModel.addToFavorite(vehicleStockNumber,
                userLocation.lastSavedSoonestTransfer?.locationInfo?.zip)
        }
    }

    private fun onVDPClickListener(searchResultVehicle: SearchResultVehicle) {

        var vdpItem = VehicleDisplayPageIntentModel(searchResultVehicle.stockNumber.toString(),
            searchResultVehicle.image,
            searchResultVehicle.favorited,
            searchResultVehicle.vehicleId.toString(),
            searchResultVehicle.tags.getPriorityTag(listOf("Manheim")),
            searchResultVehicle.earliestDelivery,
            searchResultVehicle.financing,
            make = searchResultVehicle.make,
            model = searchResultVehicle.model)

        // The shared filters holder gets the selected vehicle before the display page starts.
        latestSearchFiltersHolder.updateSearchResultVehicle(vdpItem)

        val intent = VehicleDisplayPageActivity.createIntent(
            requireContext(),
            vdpItem)

        // VDP_REQUEST lets onActivityResult tell display-page results apart from sign-in results.
        startActivityForResult(intent, VDP_REQUEST)
    }

    fun loadingFreshResults() {
        // The builder is kept so placeholders can be shown again when a fresh search starts.
        lifestyleSkeletonBuilder.show()
    }

    /**
     * The view model does the work; its result arrives through the observer in setupObservers.
     */
    fun getFreshResults(vehicleSearchRequest: VehicleSearchRequest, searchResult: SearchResults) {
        searchResultsListViewModel.getSearchResults(vehicleSearchRequest, searchResult)
    }

    private fun setupObservers() {
        searchResultsListViewModel.getSearchResults().observe(viewLifecycleOwner, Observer { searchResults ->
            searchResults?.resourceLoading { showProgressbar() }
                ?.succeeded {
                    lifestyleSkeleton.hide()
                    // Reset after every successful page so the list is no longer marked as
                    // loading.
                    requireView().findViewById<LinearPagingRecyclerView>(R.id.linearPagingRecyclerView).isLoading = false
                    // The non-null cast throws if the list's layout manager is not a
                    // LinearLayoutManager.
                    val layoutManager = requireView().findViewById<LinearPagingRecyclerView>(R.id.linearPagingRecyclerView)?.layoutManager as LinearLayoutManager
                    // A new search replaces every row and scrolls to the top. Otherwise a
                    // non-empty page is appended and an empty page leaves the list alone. For
                    // example, if row 12 is the first fully visible row, the list is pinned at row
                    // 12, offset 0, and then the new items are added after the existing ones.
                    if (searchResultsListViewModel.isNewSearch) {
                        searchResultsAdapter.clearItems()
                        val listOfItems: MutableList<SearchResultVehicle> = it.toMutableList()
                        searchResultsAdapter.addItems(listOfItems)
                        // Restricted state is reapplied after each batch so the newly added rows
                        // get it too.
                        searchResultsAdapter.changeRestrictedState(searchResultsListViewModel.isDiscountRestrictedState())
                        layoutManager.scrollToPositionWithOffset(0, 0)
                    } else if (it.isNotEmpty()) {
                        layoutManager.scrollToPositionWithOffset(layoutManager.findFirstCompletelyVisibleItemPosition(), 0)

                        val listOfItems: MutableList<SearchResultVehicle> = it.toMutableList()
                        searchResultsAdapter.addItems(listOfItems)
                        searchResultsAdapter.changeRestrictedState(searchResultsListViewModel.isDiscountRestrictedState())
                    }
                }
                ?.failed {
                    // Retry dismisses the alert and asks the view model for more results with
                    // true. The alert is shown only while fragmentManager is non-null.
                    Log.w(TAG, "error: $it")
                    val retryClickListener = View.OnClickListener {
                        hideBottomAlert()
                        searchResultsListViewModel.getMoreSearchResults(true)
                    }

                    fragmentManager?.let { _ ->
                        showBottomAlert(
                            BottomAlertDialogFragment.Builder(
                                message = getString(R.string.error_message_search_results),
                                primaryAction = BottomAlertDialogFragment.BottomAlertAction(clickListener = retryClickListener
                                )
                                    .text(getString(R.string.retry))
                            )
                        )
                    }
                }?.always {
                    // Runs after the outcome handlers, so the progress bar and skeleton are
                    // cleared whatever the result.
                    hideProgressbar()
                    lifestyleSkeleton.hide()
                }
        })

        // Success needs no work here. On failure an error dialog is shown and the row is restored
        // from the stock number and favorited flag carried with the failure.
        searchResultsListViewModel.getFavoritesUpdate().observe(viewLifecycleOwner, Observer { it ->
            it.succeeded {

            }.failedWithData{ error, data ->
                showErrorDialog("Error", error)
                searchResultsAdapter.resetItem(data.stockNumber, data.isFavorited)
            }
        })
    }

    companion object {
        /**
         * Request codes 11 and 12 separate display-page results from favorite sign-in results;
         * FAVORITE_VEHICLE_STOCKNUMBER is the extra key read from the sign-in result.
         */
        const val VDP_REQUEST = 11
        const val FAVORITE_SIGNIN_REQUEST = 12

        const val FAVORITE_VEHICLE_STOCKNUMBER = "favorite_vehicle_stocknumber"
    }
}
