/*
 * Shows one group of search filter options as a collapsible list with a selected-count badge. In
 * onCreate it reads a title and an option key from its arguments and gets a BehaviorRelay of
 * options for that key from the shared SearchFiltersViewModel. The lazily built
 * FilterOptionsViewModel is handed that relay the first time it is read. onActivityCreated then
 * wires the list, the header toggle and the observers. A tap sends the list from deepSwapItem back
 * into the relay, while the view model's featureOptions and selectedCount LiveData drive the list
 * contents and the badge.
 */
package com.brivolio.brivolio.features.filters.subFilters.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.deepSwapItem
import com.brivolio.brivolio.features.filters.SearchFiltersViewModel
import com.brivolio.brivolio.features.filters.subFilters.adapters.FilterOptionOnClickListener
import com.brivolio.brivolio.features.filters.subFilters.adapters.FilterOptionsRecyclerviewAdapter
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterOptionsViewModel
import com.jakewharton.rxrelay2.BehaviorRelay
import kotlinx.android.synthetic.main.filter_options_fragment.*

class FilterOptionsFragment : FragmentBase() {

    // Bases
    override val TAG: String = javaClass.simpleName
    override var fragmentName: String = "Filter Options Fragment"

    // Shared ViewModels
    private val sharedViewModel: SearchFiltersViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.SearchFilters).inject()

    // State
    private var options: BehaviorRelay<List<SearchFilterOption>>? = null
    // The relay is passed to setupOptionFilters only if options is already set on first access.
    // Reading viewModel before onCreate, or when getOptions returned null, leaves it without a
    // relay. A relay assigned later is never handed over.
    private val viewModel: FilterOptionsViewModel by lazy {
        // Register the Koin-provided instance with the factory before resolving it through the provider
        val base: ViewModelBase = BrivolioViewModelProvider.getKoin().rootScope.get(FilterOptionsViewModel::class, null, null)
        BrivolioViewModelProvider.viewModelFactory.addViewModel(base)
        val viewModel = ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(FilterOptionsViewModel::class.java)
        options?.let { viewModel.setupOptionFilters(it) }
        viewModel
    }

    // Data
    private var fragmentTitle: String = ""

    companion object {
        /**
         * The bundle keys here must match the ones read in onCreate. A key that is missing is read
         * back as an empty string.
         */
        fun newInstance(title: String, optionRef: String): FilterOptionsFragment {
            val fragment = FilterOptionsFragment()
            val args = Bundle()
            args.putString("fragmentTitle", title)
            args.putString("optionRef", optionRef)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shouldLogOnResume = false
        arguments?.apply {
            fragmentTitle = getString("fragmentTitle") ?: ""
            // A missing optionRef is looked up as "". Because the result is nullable, options can
            // stay null, and clicks then write nowhere.
            options = sharedViewModel.getOptions(getString("optionRef") ?: "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.filter_options_fragment, container, false)
    }

    // Runs after onCreateView, so the synthetic view references used below already point at the
    // inflated layout.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val customLayoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        // The adapter starts with an empty list. The featureOptions observer fills it once the
        // view model emits.
        val adapter = FilterOptionsRecyclerviewAdapter(listOf(), object : FilterOptionOnClickListener {
            override fun onOptionClick(position: Int, option: SearchFilterOption) {
                // Uses the view model's current list rather than the adapter's. If featureOptions
                // has no value yet, the tap does nothing. An empty result from deepSwapItem is
                // never pushed, so the relay keeps its last non-empty list.
                viewModel.featureOptions.value?.deepSwapItem(position, option)?.let {
                    if (it.isNotEmpty()) options?.accept(it)
                }
            }
        })
        optionsRecyclerView.layoutManager = customLayoutManager
        optionsRecyclerView.adapter = adapter
        titleTextView.text = fragmentTitle

        // The adapter is attached before setupObservers runs. This order matters because the
        // featureOptions observer casts optionsRecyclerView.adapter and would fail if it were
        // still unset.
        setupClickListeners()
        setupObservers()
    }


    /******************************************************************************************************************************************************
     *******************************************************************************************************************************************************
     *********************************************************************************************************
     *                                              On Click Listeners                                                              *
     *******************************************************************************************************************************************************
     ******************************************************************************************************************************************************/

    fun setupClickListeners() {
        // Rotation is absolute, not cumulative. Collapsing animates the arrow to 360 (which looks
        // the same as 0), and expanding animates it to 180, so repeated taps flip between those
        // two angles.
        optionTitleContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val recyclerView = optionsRecyclerView
                if (recyclerView.visibility == View.VISIBLE) {
                    optionsRecyclerView.visibility = View.GONE
                    toggleImageView.animate().rotation(360f).start()
                } else {
                    optionsRecyclerView.visibility = View.VISIBLE
                    toggleImageView.animate().rotation(180f).start()
                }
            }
        })
    }


    /******************************************************************************************************************************************************
     *******************************************************************************************************************************************************
     *********************************************************************************************************
     *                                                    Observers                                                                 *
     *******************************************************************************************************************************************************
     ******************************************************************************************************************************************************/

    fun setupObservers() {
        viewModel.featureOptions.observe(viewLifecycleOwner, object : Observer<List<SearchFilterOption>> {
            override fun onChanged(t: List<SearchFilterOption>?) {
                t?.apply {
                    // This local name shadows the options relay field. It only ever refers to the
                    // adapter set in onActivityCreated.
                    val options = optionsRecyclerView.adapter as FilterOptionsRecyclerviewAdapter
                    options.updateData(t)
                }

                // A null emission is logged as an empty string and leaves the list unchanged.
                Log.d("FilterOptionFragment", t?.toString() ?: "")
            }
        })


        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed while the
        // fragment itself lives on.
        viewModel.selectedCount.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                t?.apply {
                    selctedCounTextView.text = t.toString()

                    // A count of 0 or null hides the badge with INVISIBLE, which keeps its layout
                    // space. For example, 3 shows "3", and 0 still writes "0" but hides it.
                    if (this == 0) selctedCounTextView.visibility = View.INVISIBLE
                    else selctedCounTextView.visibility = View.VISIBLE
                } ?: run {
                    selctedCounTextView.visibility = View.INVISIBLE
                }
            }
        })
    }
}
