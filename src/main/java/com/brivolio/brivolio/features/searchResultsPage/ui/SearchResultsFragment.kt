/*
 * Shows vehicle search results with a row of suggested filters, location and sort selectors, a
 * result count in the host toolbar, an active-filter badge and an HTML banner. onCreate reads the
 * launch arguments and asks SearchResultsViewModel to fetch vehicles and suggested filters. The
 * view model's LiveData streams then drive the skeleton, the child SearchResultsListFragment, the
 * no-results view and the error alerts. Results from other screens arrive in two ways: through the
 * navigation back stack's savedStateHandle on resume, or through onActivityResult from the
 * location picker. Each of these leads to a new fetch or a sort selection.
 */
package com.brivolio.brivolio.features.searchResultsPage.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.dataHolder.ScopeHolder
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.explore.location.models.LocationInfo
import com.brivolio.brivolio.features.explore.location.ui.UpdateLocationActivity
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import com.brivolio.brivolio.features.filters.subFilters.models.SearchResultSortOption
import com.brivolio.brivolio.features.modals.ModalIdType
import com.brivolio.brivolio.features.modals.ModalUtilities
import com.brivolio.brivolio.features.modals.models.ModalDialogViewModel
import com.brivolio.brivolio.features.searchResultsPage.adapters.SuggestedFilterOnClickListener
import com.brivolio.brivolio.features.searchResultsPage.adapters.SuggestedFiltersAdapter
import com.brivolio.brivolio.features.searchResultsPage.models.SuggestedFilter
import com.brivolio.brivolio.features.searchResultsPage.viewModels.SearchResultsViewModel
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.delay
import org.koin.android.ext.android.inject

class SearchResultsFragment : FragmentBase() {

    /**
     * Nullable because these views come from the options menu action view in onPrepareOptionsMenu;
     * until then setupAlertBadge's safe calls skip the update, and onResume and
     * onPrepareOptionsMenu reapply the current count.
     */
    private var redAlertCountTextView: TextView? = null
    /**
     * Assigned in onActivityCreated before setupObservers runs, so the observer callbacks that use
     * it find it initialized.
     */
    private lateinit var searchResultsListFragment: SearchResultsListFragment
    private var redAlertCountContainer: FrameLayout? = null
    /**
     * Placeholder rows shown over the suggested filters list until the first successful
     * suggestedFilters value hides them.
     */
    private lateinit var filtersSkeleton: RecyclerViewSkeletonScreen
    private var sortByFragment: SearchResultsSortDialogFragment? = null
    private lateinit var filtersSkeletonBuilder: RecyclerViewSkeletonScreen.Builder
    /**
     * Set only when the host activity implements ViewFlipperToolbar; otherwise it stays null and
     * every toolbar update below is skipped through safe calls.
     */
    private var toolbarDelegate: ViewFlipperToolbar? = null
    /**
     * Used as the prefix of analytics event names, e.g. "Search Results - Filters - Tap".
     */
    override var fragmentName = "Search Results"

    /**
     * Created lazily on first access, from the ViewModelScope.SearchResults scope, so it is not
     * built before the fragment exists.
     */
    internal val viewModel by lazy {
        BrivolioViewModelProvider.getViewModel<SearchResultsViewModel>(this, ViewModelScope.SearchResults)
    }

    private val modalDialogViewModel: ModalDialogViewModel by inject()
    /**
     * Identifies the search results modal passed to ModalUtilities.checkifDialogHasBeenSeen.
     */
    private val modalId = ModalIdType.MODAL_SRP.modalId

    companion object {
        /**
         * savedStateHandle key under which the sort dialog returns the chosen option index as an
         * Int.
         */
        const val SortOptionDialogNavBackType = "SortOptionDialogNavBackType"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Registers the SearchResults scope holder with this fragment's lifecycle before any fetch
        // touches the view model taken from that same scope.
        lifecycle.addObserver(ScopeHolder(this, ViewModelScopeProvider.provideScope(ViewModelScope.SearchResults)))
        // The fetch coroutines wait for STARTED, so they run after onActivityCreated has
        // registered the observers that render their results.
        fetchSearchResultsBasedOnArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clears the toolbar title and subtitle until searchResultsCount succeeds and fills them
        // in.
        if (activity is ViewFlipperToolbar) {
            toolbarDelegate = activity as ViewFlipperToolbar
            toolbarDelegate!!.switchToTitleWithSubtitleView("","")
        }
        return inflater.inflate(R.layout.search_results_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back stack entry for this destination; other screens leave their results in its
        // savedStateHandle.
        val navBackStackEntry = findNavController().getBackStackEntry(R.id.srp_fragment)
        // Runs on every ON_RESUME of the entry. remove consumes each value, so a result is applied
        // once and not again on a later resume.
        val observer = LifecycleEventObserver { _, event ->
            if(event == Lifecycle.Event.ON_RESUME) {
                navBackStackEntry.savedStateHandle.apply {
                    // The else-if checks the sort key only when no SRP result is pending; if both
                    // are present, the sort index is left in place and applied on the next resume.
                    if (contains("SRPFragmentNavBackResult")) {
                        val stringJson: String? = remove("SRPFragmentNavBackResult")
                        // The stored value is JSON; whichever fragmentType it carries, its
                        // filtersRequest starts a new fetch through updateResults.
                        val result: SRPNavBackResult =
                            Gson().fromJson(stringJson, SRPNavBackResult::class.java)
                        when (result.fragmentType) {
                            SearchResultsFragmentType.SearchFiltersType -> updateResults(result.filtersRequest)
                            else -> updateResults(result.filtersRequest)
                        }
                    }else if(contains(SortOptionDialogNavBackType)){
                        val index = remove<Int>(SortOptionDialogNavBackType)
                        index?.let {
                            selectOptionAt(it)
                        }
                    }
                }
            }
        }
        // Observes the back stack entry rather than the fragment, so the check runs whenever this
        // destination becomes resumed again after another destination returns.
        navBackStackEntry.lifecycle.addObserver(observer)

        viewLifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Detaches the entry observer when the view is destroyed, so observers do not
                    // pile up across view recreations or run without a view.
                    navBackStackEntry.lifecycle.removeObserver(observer)
                }
            })

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        // Starts with an empty list that the suggestedFilters observer fills; a tap logs the
        // filter name and asks the view model to merge that filter into the current ones.
        val suggestedFiltersAdapter = SuggestedFiltersAdapter(emptyList(), object: SuggestedFilterOnClickListener{
            override fun onFilterClick(suggestedFilter: SuggestedFilter) {
                BrivolioAnalyticsService.getInstance().logEvent("${fragmentName} - Suggested Filters",
                    mapOf("Suggested Filter Name" to suggestedFilter.name))
                viewModel.combineLatestFilters(suggestedFilter)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.suggestedFiltersRecyclerview).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.suggestedFiltersRecyclerview).adapter = suggestedFiltersAdapter
        setupClickListeners()
        // The list fragment is declared in the layout, so it is looked up through
        // childFragmentManager rather than created here.
        searchResultsListFragment = (childFragmentManager.findFragmentById(R.id.searchResultsFragment) as SearchResultsListFragment)
        // Binds the skeleton to the real adapter; show() displays BrivolioConstants.skeletonCount
        // placeholder cells without shimmer until hide() restores the adapter.
        filtersSkeletonBuilder  = Skeleton.bind(requireView().findViewById<RecyclerView>(R.id.suggestedFiltersRecyclerview))
            .adapter(requireView().findViewById<RecyclerView>(R.id.suggestedFiltersRecyclerview).adapter)
            .load(R.layout.suggested_filters_cell_placeholder)
            .frozen(false)
            .count(BrivolioConstants.skeletonCount)
            .shimmer(false)

        filtersSkeleton = filtersSkeletonBuilder.show()
        // Registered after the skeleton and list fragment are assigned, because the observer
        // callbacks use both.
        setupObservers()
        setupBanner()
        //Modal for SRP
        ModalUtilities.checkifDialogHasBeenSeen(context, modalDialogViewModel, modalId)
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the badge on return, falling back to 0 (hidden) when no count has been emitted
        // yet.
        setupAlertBadge(viewModel.selectedFiltersCount.value ?: 0)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.filters_menu,menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val item = menu.findItem(R.id.filters_alert)
        // The badge views are looked up again each time the menu is prepared, so they always
        // belong to the current action view.
        val view = item?.actionView as ConstraintLayout

        redAlertCountContainer = view.findViewById<FrameLayout>(R.id.redAlertLayout)
        redAlertCountTextView = view.findViewById<TextView>(R.id.redAlertTextview)
        view.setOnClickListener{
            BrivolioAnalyticsService.getInstance().logEvent("${fragmentName} - Filters - Tap")
            openFilters()
        }
        setupAlertBadge(viewModel.selectedFiltersCount.value ?: 0)
    }

    private fun openFilters() {
        findNavController().navigate(R.id.search_filters_fragment)
    }

    /**
     * Request code that ties the location activity's result back to onActivityResult.
     */
    private val LOCATION_REQUEST = 12

    // Get an selected location from UpdateLocationActivity and proceed with fetching data
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only successful results for this request are used; canceled results, or results with no
        // intent data, leave the current results as they are.
        if(requestCode == LOCATION_REQUEST && resultCode == Activity.RESULT_OK) {
            if(data != null) {
                val completeRequestJson: String? = data.getStringExtra("searchCompleteFiltersRequest")
                // The is String check also filters out a missing extra. A JSON payload of null
                // parses to a null request, which falls back to the view model's default fetch.
                if (completeRequestJson is String) {
                    val request = Gson().fromJson(completeRequestJson, SearchFiltersRequest::class.java)
                    if(request != null ) {
                        viewModel.fetchBothVehiclesAndSuggestedFilters(request)
                    }else{
                        viewModel.fetchBothVehiclesAndSuggestedFilters(null)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Restores the logo before the view goes away, undoing the title view set in onCreateView.
        toolbarDelegate?.switchToLogo()
        super.onDestroyView()
    }


    /**
     * Applies the sort choice in the view model, then dismisses the sort dialog if one is held.
     */
    private fun selectOptionAt(index: Int) {
       viewModel.selectOptionAt(index)
       sortByFragment?.dismiss()
    }

    private fun updateResults(withFiltersRequest: SearchFiltersRequest) {
        viewModel.fetchBothVehiclesAndSuggestedFilters(withFiltersRequest)
    }

    /**
     * Loads the banner only when the view model has HTML for it; with no content the WebView stays
     * empty.
     */
    fun setupBanner() {
        viewModel.getSRPBannerContents()?.let {
            requireView().findViewById<WebView>(R.id.srpBannerWebView).loadDataWithBaseURL("", it, "text/html", "UTF-8", "")
            setupBannerWebViewClick()
        }
    }

    /**
     * Enables JavaScript in the banner. Returning true from shouldOverrideUrlLoading keeps the
     * WebView on the banner and sends every link to MiscUtilities.openWebPage instead.
     */
    private fun setupBannerWebViewClick() {
        requireView().findViewById<WebView>(R.id.srpBannerWebView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.srpBannerWebView).webViewClient = object: WebViewClient(){
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                MiscUtilities.openWebPage(url, requireContext())
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }
        }
    }

    /**
     * Used as the log tag and as the prefix of the Crashlytics message below.
     */
    override val TAG = javaClass.simpleName

    private fun setupObservers() {
        // On success it hides the skeleton and passes the list to the adapter. On failure it shows
        // an alert whose action hides the alert and retries with no argument.
        viewModel.suggestedFilters.observe(viewLifecycleOwner, Observer {
            it?.succeeded {
                filtersSkeleton.hide()
                (requireView().findViewById<RecyclerView>(R.id.suggestedFiltersRecyclerview).adapter as SuggestedFiltersAdapter).updateData(it)
            }?.failed {
                Log.w(TAG, it)
                showSystemError(getString(R.string.error_message_suggested_filters), View.OnClickListener {
                    hideBottomAlert()
                    viewModel.fetchBothVehiclesAndSuggestedFilters()
                })
            }
        })
        // Loading tells the list fragment that fresh results are coming, success logs the filter
        // set and result size, and always hides the progress bar whatever the outcome.
        viewModel.searchResults.observe(viewLifecycleOwner, Observer {
            it.resourceLoading {
                searchResultsListFragment.loadingFreshResults()
            }.succeeded {
                BrivolioAnalyticsService.getInstance().logEvent("v2_view_SRP", mapOf("Filter set" to it.request.filters.toString(),
                    "Result size" to it.results.inventory.vehicles.size.toString()))
                // With 0 vehicles the no-results view replaces the suggested filters and the list;
                // otherwise the list receives the request together with its results.
                if (it.results.inventory.vehicles.isEmpty()) {
                    shouldShowNoResultsView(true)
                }
                else {
                    shouldShowNoResultsView(false)
                    searchResultsListFragment.getFreshResults(it.request,it.results)
                }
            }.failed {
                Log.w(TAG, it)
                showSystemError(getString(R.string.error_message_search_results), View.OnClickListener {
                    hideBottomAlert()
                    viewModel.fetchBothVehiclesAndSuggestedFilters()
                })
            }.always {
                hideProgressbar()
            }
        })

        viewModel.selectedLocation.observe(viewLifecycleOwner) {
            it.succeeded {
                // Shown as "city, state" from the selected LocationInfo.
                requireView().findViewById<TextView>(R.id.locationValueTextView).text = "${it.city}, ${it.state}"
            }
        }

        viewModel.selectedSortBy.observe(viewLifecycleOwner, Observer {
            it.succeeded {
                requireView().findViewById<TextView>(R.id.sortByValueTextView).text = it
            }
        })

        viewModel.selectedFiltersCount.observe(viewLifecycleOwner, Observer {
            setupAlertBadge(it)
        })

        // A count of 42 sets the subtitle to "42" under the results title, and the badge is
        // reapplied; a failure clears both title and subtitle.
        viewModel.searchResultsCount.observe(viewLifecycleOwner) {
            it.succeeded {
                toolbarDelegate?.switchToTitleWithSubtitleView(getString(R.string.srp_results_title),it.toString())
                setupAlertBadge(viewModel.selectedFiltersCount.value ?: 0)
            }.failed {
                toolbarDelegate?.switchToTitleWithSubtitleView("","")
            }
        }
    }

    private fun setupClickListeners() {
        requireView().findViewById<LinearLayout>(R.id.locationLayout).setOnClickListener {
            BrivolioAnalyticsService.getInstance().logEvent("${fragmentName} - Location - Tap")
            // Opens the location picker; its answer comes back in onActivityResult under
            // LOCATION_REQUEST.
            startActivityForResult(UpdateLocationActivity.createIntent(requireContext()), LOCATION_REQUEST)
        }

        requireView().findViewById<LinearLayout>(R.id.sortLayout).setOnClickListener {
            // The TypeToken keeps the list's element type so the sort options serialize as a JSON
            // array for the dialog's navigation argument.
            val sortOptions = Gson().toJson(viewModel.sortOptions, object : TypeToken<List<SearchResultSortOption>>() {}.type)
            // Navigation failures are recorded to Crashlytics with TAG and the exception message
            // instead of crashing the app.
            try {
                val action = SearchResultsFragmentDirections.actionSrpFragmentToSrpSortDialogFragment(sortOptions)
                findNavController().navigate(action)
            }catch(e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(Exception(TAG + ": exception on navController trying to navigate to Search Results Dialog. Exception info: " + e.message))
            }
        }

        requireView().findViewById<MaterialButton>(R.id.seeAllVehiclesButton).setOnClickListener {
            viewModel.seeAllVehicles()
        }
    }

    /**
     * Each of the four argument keys triggers its own fetch independently, in the order complete
     * request, location, filters, tags. Bundle.getBoolean returns false for a missing
     * isFreshRequest, so the true fallback applies only when arguments is null.
     */
    private fun fetchSearchResultsBasedOnArguments() {
        // The block has no suspension points, so after STARTED it runs to the end in one pass.
        lifecycleScope.launchWhenStarted {
            if (arguments?.getString("searchCompleteFiltersRequest") != null) {
                val completeRequestJson: String? = arguments?.getString("searchCompleteFiltersRequest")
                val request = Gson().fromJson(completeRequestJson, SearchFiltersRequest::class.java)
                if(request != null ) {
                    viewModel.fetchBothVehiclesAndSuggestedFilters(request)
                }else{
                    viewModel.fetchBothVehiclesAndSuggestedFilters(null)
                }
            }
            if(arguments?.getString("searchLocationRequest") != null) {
                val stringJson: String? = arguments?.getString("searchLocationRequest")
                val request = Gson().fromJson(stringJson, LocationInfo::class.java)
                val isFreshRequest: Boolean = arguments?.getBoolean("isFreshRequest") ?: true
                if (request != null) {
                    viewModel.fetchBothVehiclesAndSuggestedFilters(request,isFreshRequest)
                } else {
                    viewModel.fetchBothVehiclesAndSuggestedFilters(null)
                }
            }
            if(arguments?.getString("searchFiltersRequest") != null) {
                val stringJson: String? = arguments?.getString("searchFiltersRequest")
                val request = Gson().fromJson(stringJson, SearchFilters::class.java)
                val isFreshRequest: Boolean = arguments?.getBoolean("isFreshRequest") ?: true
                if (request != null) {
                    viewModel.fetchBothVehiclesAndSuggestedFilters(request, isFreshRequest)
                }else{
                    viewModel.fetchBothVehiclesAndSuggestedFilters(null)
                }
            }

            if(arguments?.getString("searchTagsRequest") != null) {
                val stringJson: String? = arguments?.getString("searchTagsRequest")
                val request = Gson().fromJson(stringJson, SearchFilters::class.java)
                val isFreshRequest: Boolean = arguments?.getBoolean("isFreshRequest") ?: true
                if (request != null) {
                    viewModel.fetchBothVehiclesAndSuggestedFilters(request, isFreshRequest)
                }else{
                    viewModel.fetchBothVehiclesAndSuggestedFilters(null)
                }
            }
            // Fetches with the default (null) request when none of the four keys checked by
            // isArgumentsEmpty is present.
            if(isArgumentsEmpty()) {
                viewModel.fetchBothVehiclesAndSuggestedFilters(null)
            }
        }
        if(arguments?.getBoolean("shouldOpenFilters") == true) {
            // Launched from onCreate, outside the fetch coroutine, so filters open about 1000 ms
            // after the fragment resumes whether or not the results fetch has started.
            lifecycleScope.launchWhenResumed {
                delay(1000)
                openFilters()
            }
        }
    }

    /**
     * A count of 3 shows the badge with "3"; 0 or less makes it INVISIBLE, which keeps its space
     * in the layout.
     */
    fun setupAlertBadge(count: Int) {
        if(count > 0) {
            redAlertCountContainer?.visibility = View.VISIBLE
            redAlertCountTextView?.text = count.toString()
        } else {
            redAlertCountContainer?.visibility = View.INVISIBLE
        }
    }

    /**
     * Switches between the no-results view and the suggested filters plus the list fragment; the
     * fragment transaction is committed asynchronously.
     */
    fun shouldShowNoResultsView(shouldShow: Boolean) {
        if(shouldShow){
            requireView().findViewById<ConstraintLayout>(R.id.noResultsViewContainer).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.suggestedFiltersContainer).visibility = View.GONE
            childFragmentManager.beginTransaction().hide(searchResultsListFragment).commit()
        }
        else{
            requireView().findViewById<ConstraintLayout>(R.id.noResultsViewContainer).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.suggestedFiltersContainer).visibility = View.VISIBLE
            childFragmentManager.beginTransaction().show(searchResultsListFragment).commit()
        }
    }

    /**
     * Checks the complete-request, location, filters and tags keys.
     */
    private fun isArgumentsEmpty(): Boolean {
        // With null arguments every safe call yields null, so this returns true and the default
        // fetch runs.
        return arguments?.getString("searchFiltersRequest") == null && arguments?.getString("searchLocationRequest") == null && arguments?.getString("searchCompleteFiltersRequest") == null && arguments?.getString("searchTagsRequest") == null
    }
}
