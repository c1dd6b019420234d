/*
 * Hosts the search results navigation graph and picks its start arguments from whichever JSON
 * string extra the launching intent carries. The companion's createIntent overloads use Gson to
 * serialize filters, a tag list or a location under separate keys. onCreate reads those keys back
 * and builds a SearchResultsFragmentArgs bundle, or a plain bundle for tags, before calling
 * setGraph. Every extra that is present calls setGraph again, so when several are present the last
 * branch checked, tags, decides the arguments; when none is present, the graph starts with no
 * arguments. After setup, a ScopeHolder observer for the SearchResults view model scope is
 * registered.
 */
package com.brivolio.brivolio.features.searchResultsPage.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.navigation.findNavController

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.dataHolder.ScopeHolder
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.features.explore.location.models.LocationInfo
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import com.google.gson.Gson

class SearchResultsActivity : ActivityBase() {

    private val TAG = this.javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.srp_filters_frame_activity)

        // This is a launch from the SearchFiltersRequest overload; shouldOpenFilters reads as
        // false when the extra is absent or null.
        intent.getStringExtra(SEARCH_COMPLETE_FILTERS_REQUEST)?.let {

            val shouldOpenFilters = intent.getBooleanExtra(OPEN_FILTERS, false)

            val bundle = SearchResultsFragmentArgs(
                searchCompleteFiltersRequest = it,
                shouldOpenFilters = shouldOpenFilters
                                                  ).toBundle()
            // Setting the graph in code lets its start destination receive this bundle as its
            // arguments.
            findNavController(R.id.nav_host_fragment).setGraph(R.navigation.srp_filters_nav_graph,
                                                               bundle)
        }

        intent.getStringExtra(SEARCH_LOCATION_REQUEST)?.let {
            // A missing freshness flag counts as a fresh request.
            val isFreshRequest = intent.getBooleanExtra(IS_FRESH_REQUEST, true)
            val bundle = SearchResultsFragmentArgs(
                searchLocationRequest = it,
                isFreshRequest = isFreshRequest
                                                  ).toBundle()
            findNavController(R.id.nav_host_fragment).setGraph(R.navigation.srp_filters_nav_graph,
                                                               bundle)
        }

        intent.getStringExtra(SEARCH_FILTERS_REQUEST)?.let {
            val isFreshRequest = intent.getBooleanExtra(IS_FRESH_REQUEST, true)
            val bundle = SearchResultsFragmentArgs(
                searchFiltersRequest = it,
                isFreshRequest = isFreshRequest
                                                  ).toBundle()
            findNavController(R.id.nav_host_fragment).setGraph(R.navigation.srp_filters_nav_graph,
                                                               bundle)
        }

        intent.getStringExtra(SEARCH_TAGS_REQUEST)?.let {
            val isFreshRequest = intent.getBooleanExtra(IS_FRESH_REQUEST, true)
            // Tags use a plain bundle keyed by the same names as the intent extras instead of
            // SearchResultsFragmentArgs.
            val bundle = Bundle().apply {
                putString(SEARCH_TAGS_REQUEST, it)
                putBoolean(IS_FRESH_REQUEST, isFreshRequest)
            }
            findNavController(R.id.nav_host_fragment).setGraph(R.navigation.srp_filters_nav_graph,
                                                               bundle)
        }

        // With none of the JSON extras, the graph starts without arguments.
        if (isIntentExtraEmpty())
            findNavController(R.id.nav_host_fragment).setGraph(R.navigation.srp_filters_nav_graph)

        setupSupportActionBar(true)
        // Add Lifecycle Observer
        lifecycle.addObserver(
            ScopeHolder(
                this,
                ViewModelScopeProvider.provideScope(ViewModelScope.SearchResults)
                       )
                                                         )
    }

    /**
     * True only when all four string extras that onCreate reads are absent.
     */
    private fun isIntentExtraEmpty() = (intent.getStringExtra(SEARCH_FILTERS_REQUEST) == null) &&
        (intent.getStringExtra(SEARCH_LOCATION_REQUEST) == null) &&
        (intent.getStringExtra(SEARCH_COMPLETE_FILTERS_REQUEST) == null) &&
        (intent.getStringExtra(SEARCH_TAGS_REQUEST) == null)

    /**
     * Supplies the class's simple name, SearchResultsActivity, as the tag the base class asks for.
     */
    override fun getTAG() = TAG

    companion object {
        /**
         * Each of the four request keys holds a JSON string. isIntentExtraEmpty checks all four,
         * so a new key has to be added both there and in onCreate.
         */
        const val SEARCH_COMPLETE_FILTERS_REQUEST = "searchCompleteFiltersRequest"
        const val SEARCH_LOCATION_REQUEST = "searchLocationRequest"
        const val SEARCH_FILTERS_REQUEST = "searchFiltersRequest"
        const val SEARCH_TAGS_REQUEST = "searchTagsRequest"

        /**
         * IS_FRESH_REQUEST is read with a default of true and OPEN_FILTERS with a default of
         * false.
         */
        const val IS_FRESH_REQUEST = "isFreshRequest"
        const val OPEN_FILTERS = "shouldOpenFilters"

        const val SearchResultsFragmentTag = "SearchResultsFragmentTag"
        const val SRPFragmentNavBackResult = "SRPFragmentNavBackResult"

        /**
         * Serializes the full SearchFiltersRequest with Gson. A null openFilters leaves no boolean
         * to read, so onCreate's getBooleanExtra falls back to false.
         */
        fun createIntent(
            context: Context, searchFiltersRequest: SearchFiltersRequest,
            openFilters: Boolean? = false
                        ): Intent {
            val request =
                Gson().toJson(searchFiltersRequest, SearchFiltersRequest::class.java)
            return Intent(context, SearchResultsActivity::class.java).apply {
                putExtra(SEARCH_COMPLETE_FILTERS_REQUEST, request)
                putExtra(OPEN_FILTERS, openFilters)
                // REORDER_TO_FRONT moves an existing instance of this activity to the front of the
                // task instead of starting a new one, and in that case onCreate does not run again
                // for this intent.
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
        }

        /**
         * Serializes SearchFilters under SEARCH_FILTERS_REQUEST, and onCreate passes that string
         * to the fragment as searchFiltersRequest.
         */
        fun createIntent(context: Context, filters: SearchFilters, isFreshRequest: Boolean): Intent {
            val request = Gson().toJson(filters, SearchFilters::class.java)
            return Intent(context, SearchResultsActivity::class.java).apply {
                putExtra(SEARCH_FILTERS_REQUEST, request)
                putExtra(IS_FRESH_REQUEST, isFreshRequest)
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
        }

        fun createIntent(context: Context, tags: List<Int>, isFreshRequest: Boolean): Intent {
            // Wraps the tag ids in an otherwise default SearchFilters. For example, [3, 7] becomes
            // the JSON of a SearchFilters whose tagIds is [3, 7], sent under SEARCH_TAGS_REQUEST.
            val filters = SearchFilters().apply { tagIds = tags }
            val request = Gson().toJson(filters, SearchFilters::class.java)
            return Intent(context, SearchResultsActivity::class.java).apply {
                putExtra(SEARCH_TAGS_REQUEST, request)
                putExtra(IS_FRESH_REQUEST, isFreshRequest)
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
        }

        fun createIntent(context: Context, location: LocationInfo, isFreshRequest: Boolean): Intent {
            val locationRequest = Gson().toJson(location, LocationInfo::class.java)
            return Intent(context, SearchResultsActivity::class.java).apply {
                // A fresh request adds CLEAR_TOP and NEW_TASK, which close the activities above an
                // existing instance in its task. Otherwise flags is assigned REORDER_TO_FRONT,
                // which replaces any flags set before.
                if (isFreshRequest) {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                } else
                    flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                putExtra(SEARCH_LOCATION_REQUEST, locationRequest)
                putExtra(IS_FRESH_REQUEST, isFreshRequest)
            }
        }


    }
}
