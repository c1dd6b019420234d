/*
 * Shows the applied search filters as removable tags in a flow layout and keeps those tags in step
 * with a view model. A shared filters view model supplies make groups, option lists and numeric
 * ranges, and a factory wraps them into a tag view model owned by this fragment. When the activity
 * is created, the adapter is seeded from the view model's current tags. A tag click then removes
 * the entry at that position from both the adapter and the view model, and an observer replaces
 * the adapter contents whenever the two tag sets differ. The adapter has to be assigned before
 * setupObservers runs, because the observer reads it.
 */
package com.brivolio.brivolio.features.filters.subFilters.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.lifecycle.ViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.brivolio.brivolio.core.extensions.toFilterSummaries
import com.brivolio.brivolio.core.extensions.usFormat
import com.brivolio.brivolio.features.filters.SearchFiltersViewModel
import com.brivolio.brivolio.features.filters.subFilters.adapters.FilterTagAdapter
import com.brivolio.brivolio.features.filters.subFilters.models.FilterTagType
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRangeTagFormat
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterTagsViewModel
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterTagsViewModelFactory
import com.zhy.view.flowlayout.TagFlowLayout
import org.koin.android.ext.android.getKoin
import com.brivolio.brivolio.R

class FilterTagsFragment : FragmentBase() {
    override val TAG: String = this::class.java.simpleName
    override var fragmentName = "Filter Tags Fragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.filter_tag_fragment, container, false)
    }

    /**
     * Assigned in onActivityCreated, so reading it before then throws.
     */
    private lateinit var flowLayoutAdapter: FilterTagAdapter

    private val filterViewModel: SearchFiltersViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.SearchFilters)
        .inject()

    private val latestSearchFiltersHolder: LatestSearchFiltersInterface by lazy {
        getKoin().rootScope.get<LatestSearchFiltersInterface>()
    }

    /**
     * Built lazily on first use of viewModel. Each range is paired with a value formatter, a tag
     * type and a label. Price, monthly payment and cash down use currency strings, with orEmpty
     * turning a null result into an empty string. MPG and mileage use usFormat, and year is
     * printed as a plain number.
     */
    private val viewModelFactory: FilterTagsViewModelFactory by lazy {
        return@lazy filterViewModel.let { searchFiltersViewModel ->
            FilterTagsViewModelFactory(
                groups = listOf(
                    searchFiltersViewModel.makesBS,
                ),
                options = listOf(
                    searchFiltersViewModel.featuresBS,
                    searchFiltersViewModel.fuelTypesBS,
                    searchFiltersViewModel.bodyStylesBS,
                    searchFiltersViewModel.driveTypesBS,
                    searchFiltersViewModel.transmissionsBS,
                    searchFiltersViewModel.exteriorColorsBS,
                    searchFiltersViewModel.cylinderCountsBS
                ),
                ranges = hashMapOf(
                    searchFiltersViewModel.mpgBS to SearchFilterRangeTagFormat({ it.usFormat() }, FilterTagType.Mpg, "MPG"),
                    searchFiltersViewModel.yearBS to SearchFilterRangeTagFormat({ it.toString() },
                        FilterTagType.Year,
                        "Year"),
                    searchFiltersViewModel.priceBS to SearchFilterRangeTagFormat({ it.asCurrencyString().orEmpty() },
                        FilterTagType.Price,
                        "Price"),
                    searchFiltersViewModel.monthlyPaymentBS to SearchFilterRangeTagFormat(
                        { it.asCurrencyString().orEmpty() },
                        FilterTagType.MonthlyPayment,
                        "Monthly Payment"),
                    searchFiltersViewModel.cashDownBS to SearchFilterRangeTagFormat(
                        { it.asCurrencyString().orEmpty() },
                        FilterTagType.DownPayment,
                        "Cash Down"),
                    searchFiltersViewModel.mileageBS to SearchFilterRangeTagFormat({ it.usFormat() },
                        FilterTagType.Mileage,
                        "Mileage")
                ),
                latestSearchFiltersHolder = latestSearchFiltersHolder
            )
        }
    }

    /**
     * This fragment is the store owner, so the factory is only used when no FilterTagsViewModel is
     * stored for it yet. Later calls get the stored instance back.
     */
    private val viewModel: FilterTagsViewModel by lazy {
        return@lazy ViewModelProvider(
            this,
            viewModelFactory
        ).get(FilterTagsViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        shouldLogOnResume = false
        // The double-bang requires filterTags to already hold a value at this point. A mutable
        // copy is used so the adapter can drop entries in place.
        flowLayoutAdapter =
            FilterTagAdapter(viewModel.filterTags.value!!.toFilterSummaries().toMutableList())

        requireView().findViewById<TagFlowLayout>(R.id.filterSummaryFlowlayout)
            .apply {
                adapter = flowLayoutAdapter
            }

        requireView().findViewById<TagFlowLayout>(R.id.filterSummaryFlowlayout)
            .setOnTagClickListener { view, position, parent ->
                flowLayoutAdapter.removeAt(position)
                viewModel.deleteTagAt(position)
                Log.d("TagClick", position.toString())
                return@setOnTagClickListener true
            }

        setupObservers()
    }

    fun setupObservers() {
        viewModel.filterTags.observe(viewLifecycleOwner) {
            it?.let {
                it.toFilterSummaries().apply {
                    // Containment is checked in both directions, and a swap happens only if either
                    // side has an element the other lacks. For example, with adapter [A, B] and
                    // new tags [A], the second check fails, so the adapter is swapped. A change in
                    // order alone does not trigger a swap.
                    if (!flowLayoutAdapter.containsAll(this) || !this.containsAll(flowLayoutAdapter.summaryTags)) {
                        flowLayoutAdapter.swapAll(this)
                        // Posting defers the scroll until the new tags have been laid out, so the
                        // scroll to the bottom uses the updated height.
                        requireView().findViewById<ScrollView>(R.id.tagsContainerScrollView)
                            .post {
                                requireView()
                                    .findViewById<ScrollView>(R.id.tagsContainerScrollView)
                                    ?.fullScroll(View.FOCUS_DOWN)
                            }
                        // Hides the flow layout once no tags remain and shows it again when there
                        // are tags.
                        if (isEmpty()) requireView().findViewById<TagFlowLayout>(R.id.filterSummaryFlowlayout)
                            .visibility = View.GONE
                        else requireView().findViewById<TagFlowLayout>(R.id.filterSummaryFlowlayout).visibility =
                            View.VISIBLE
                    }
                }
            }
        }
    }
}
