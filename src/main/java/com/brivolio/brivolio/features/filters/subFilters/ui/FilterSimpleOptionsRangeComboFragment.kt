/*
 * Builds one filter section that pairs an options list with a range bar as child fragments under a
 * single collapsible header, with a badge showing how many items are selected. newInstance stores
 * the titles and reference keys as arguments. onCreate reads them and looks up the option and
 * range relays in the shared search-filters view model. onActivityCreated passes those relays, the
 * titles, the range type and the optional formatter to the child fragments, then wires up the
 * header toggle and the count observer.
 */
package com.brivolio.brivolio.features.filters.subFilters.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.features.filters.SearchFiltersViewModel
import com.brivolio.brivolio.features.filters.subFilters.models.FilterTagType
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRange
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterSimpleOptionsRangeComboViewModel
import com.jakewharton.rxrelay2.BehaviorRelay

import kotlinx.android.synthetic.main.filter_simple_options_range_combo_fragment.*

class FilterSimpleOptionsRangeComboFragment : FragmentBase() {


    override val TAG = javaClass.simpleName
    override var fragmentName = "Filter Simple Options Range Combo Fragment"



    private lateinit var optionsFragment: FilterSimpleOptionsFragment
    private lateinit var rangeBarFragment: RangeBarFragment

    var fragmentTitle = ""
    private var optionsTitle = ""
    private var rangeTitle = ""

    // Reaches the range bar only if it is set before onActivityCreated runs; left null, the range
    // bar keeps whatever formatter it already has.
    var rangeValueFormatter: ((Int) -> String)? = null

    companion object {

        /**
         * The keys written here must match the ones onCreate reads back. The two refs are lookup
         * keys into the shared view model, not display text.
         */
        fun newInstance(
            title: String,
            optionTitle: String,
            optionRef: String,
            rangeTitle: String,
            rangeRef: String
        ): FilterSimpleOptionsRangeComboFragment {

            val frag = FilterSimpleOptionsRangeComboFragment()
            val bundle = Bundle()

            bundle.putString("fragmentTitle", title)
            bundle.putString("optionTitle", optionTitle)
            bundle.putString("optionRef", optionRef)
            bundle.putString("rangeTitle", rangeTitle)
            bundle.putString("rangeRef", rangeRef)

            frag.arguments = bundle

            return frag
        }
    }

    // Obtained through the SearchFilters scope provider; this is where onCreate looks up the
    // option and range relays by ref.
    private val sharedViewModel: SearchFiltersViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.SearchFilters).inject()

    private var options: BehaviorRelay<List<SearchFilterOption>>? = null
    private var range: BehaviorRelay<SearchFilterRange>? = null
    private var rangeType: FilterTagType? = null

    // Built on first access, which here is setupObservers, after onCreate has filled options and
    // range. Accessing it before onCreate would find both relays still null, so setupCombo would
    // be skipped for good.
    private val viewModel: FilterSimpleOptionsRangeComboViewModel by lazy {
        val viewModel = BrivolioViewModelProvider.getKoin().rootScope.get<FilterSimpleOptionsRangeComboViewModel>()
        BrivolioViewModelProvider.viewModelFactory.addViewModel(viewModel)

        val viewModelNew = ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(FilterSimpleOptionsRangeComboViewModel::class.java)

        val options = this.options
        val range = this.range
        // The combo is set up only when both relays resolved. If either lookup returned null, the
        // view model is returned without that setup.
        if(options != null && range != null){
            viewModelNew.setupCombo(options, range)
        }

        return@lazy viewModelNew
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shouldLogOnResume = false
        arguments?.let {
            // A missing argument falls back to an empty string, and an empty ref is still passed
            // to the shared view model's lookups.
            fragmentTitle = arguments?.getString("fragmentTitle") ?: ""
            optionsTitle = arguments?.getString("optionTitle") ?: ""
            rangeTitle = arguments?.getString("rangeTitle") ?: ""

            val optionRef = arguments?.getString("optionRef") ?: ""
            options = sharedViewModel.getOptions(optionRef)

            val rangeRef = arguments?.getString("rangeRef") ?: ""
            range = sharedViewModel.getRange(rangeRef)
            rangeType = sharedViewModel.getRangeType(rangeRef)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.filter_simple_options_range_combo_fragment,
            container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both children go into one transaction and are committed together. replace removes any
        // fragment already in a container, so a repeated call does not stack copies.
        val transaction = childFragmentManager.beginTransaction()

        optionsFragment = FilterSimpleOptionsFragment()
        optionsFragment.options = options
        optionsFragment.simpleOptionsTitle = optionsTitle
        transaction.replace(R.id.filter_simple_options_combo_optionsFragmentContainer, optionsFragment)

        rangeBarFragment = RangeBarFragment()

        // Copying the mutable properties into locals allows the smart cast from nullable. A null
        // range or range type leaves the child's own value unchanged.
        val range = range
        if(range != null){
            rangeBarFragment.range = range
        }

        val rangeType = rangeType
        if(rangeType != null){
            rangeBarFragment.rangeType = rangeType
        }

        rangeBarFragment.rangeTitle = rangeTitle

        val rangeValueFormatter = rangeValueFormatter
        if(rangeValueFormatter != null){
            rangeBarFragment.rangeValueFormatter = rangeValueFormatter
        }

        transaction.replace(R.id.filter_simple_options_combo_rangeFragmentContainer, rangeBarFragment)
        transaction.commit()


        titleTextView.text = fragmentTitle

        setupClickListeners()
        setupObservers()
    }

    fun setupObservers(){

        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed. Null
        // and 0 both hide the badge, while any other count shows it; for example, 3 shows "3".
        // INVISIBLE keeps the badge's space in the layout.
        viewModel.selectedCount.observe(viewLifecycleOwner, Observer { count ->
            if(count == null){
                selctedCounTextView.visibility = View.INVISIBLE
                return@Observer
            }

            selctedCounTextView.text = "$count"
            if(count == 0){
                selctedCounTextView.visibility = View.INVISIBLE
            }
            else selctedCounTextView.visibility = View.VISIBLE
        })
    }

    fun setupClickListeners(){
        // The visibility of the options container alone decides the state, and both containers
        // always switch together. The arrow rotates to an absolute 180 degrees when expanding and
        // to 360 degrees when collapsing, which looks the same as its starting angle.
        optionAndRangeComboTitleContainer.setOnClickListener {
            if(optionsFragmentContainer.visibility == View.VISIBLE){
                optionsFragmentContainer.visibility = View.GONE
                rangeFragmentContainer.visibility = View.GONE

                toggleImageView.animate().rotation(360f).start()
            }
            else{
                optionsFragmentContainer.visibility = View.VISIBLE
                rangeFragmentContainer.visibility = View.VISIBLE

                toggleImageView.animate().rotation(180f).start()
            }
        }
    }
}
