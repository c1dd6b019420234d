/*
 * Shows a list of make and model filter groups that can be collapsed, with a badge giving the
 * number selected. The FilterMakesViewModel owned by this fragment is seeded from the shared
 * SearchFiltersViewModel's makesBS the first time it is used. Its selectedCount LiveData drives
 * the badge and its makesAndModels LiveData fills the adapter, while adapter clicks push the group
 * list back into makesBS. All wiring happens in onActivityCreated, in this order: layout manager
 * and adapter, title, click listeners, observers.
 */
package com.brivolio.brivolio.features.filters.subFilters.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.features.filters.SearchFiltersViewModel
import com.brivolio.brivolio.features.filters.subFilters.adapters.FilterMakesGroupOnClickListener
import com.brivolio.brivolio.features.filters.subFilters.adapters.FiltersMakeAndModelExpandableAdapter
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroup
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterMakesViewModel

class FilterMakesFragment : FragmentBase() {

    override val TAG: String = javaClass.simpleName
    override var fragmentName: String =  "Filter Makes Fragment"

    /**
     * Resolved through the SearchFilters scope instead of this fragment, so its makesBS is the
     * relay that both seeds the view model below and receives adapter clicks.
     */
    private val sharedViewModel: SearchFiltersViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.SearchFilters).inject()
    /**
     * Lazy, so setupMakeFilters runs once, on first access, which happens when setupObservers
     * subscribes.
     */
    private val viewModel: FilterMakesViewModel by lazy {
        BrivolioViewModelProvider.getViewModel<FilterMakesViewModel>(this).apply {
            setupMakeFilters(sharedViewModel.makesBS)
        }
    }

    /**
     * Read only once, in onActivityCreated, so it must be set before then; later changes do not
     * update the title view.
     */
    var fragmentTitle: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.filter_makes_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        shouldLogOnResume = false

        val layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        // The adapter starts with an empty list and gets its data only from the makesAndModels
        // observer.
        val makesAdapter = FiltersMakeAndModelExpandableAdapter(ArrayList<SearchFilterGroup>(), object: FilterMakesGroupOnClickListener{
            override fun onMakesModelClick(makesGroups: List<SearchFilterGroup>) {
                // Empty lists are dropped, so makesBS keeps its last non-empty value.
                if(makesGroups.isNotEmpty()) {
                    sharedViewModel.makesBS.accept(makesGroups)
                }
            }
        }, requireContext())

        requireView().findViewById<RecyclerView>(R.id.makesRecyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.makesRecyclerView).adapter = makesAdapter

        //title
        requireView().findViewById<TextView>(R.id.titleTextView).text = fragmentTitle

        setupClickListeners()
        setupObservers()
    }

    fun setupClickListeners(){
        //title click listener to open/close the make/model recycler
        requireView().findViewById<RelativeLayout>(R.id.makesTitleContainer).setOnClickListener{
            // rotation sets an absolute angle, so the arrow moves between 180 when open and 360
            // when closed, which looks the same as 0.
            if(requireView().findViewById<RecyclerView>(R.id.makesRecyclerView).visibility == View.VISIBLE){
                requireView().findViewById<RecyclerView>(R.id.makesRecyclerView).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.toggleImageView).animate().rotation(360f).start()
            }else{
                requireView().findViewById<RecyclerView>(R.id.makesRecyclerView).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.toggleImageView).animate().rotation(180f).start()
            }
        }
    }

    fun setupObservers(){
        //observe the number of selected makes
        viewModel.selectedCount.observe(viewLifecycleOwner, Observer {
            // Both null and 0 hide the badge with INVISIBLE, which keeps its layout space so the
            // header does not shift; a count of 3 shows "3".
            if(it != null){
                if(it == 0){
                    requireView().findViewById<TextView>(R.id.selectedCountTextView).visibility = View.INVISIBLE
                }else{
                    requireView().findViewById<TextView>(R.id.selectedCountTextView).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.selectedCountTextView).text = it.toString()
                }
            }else{
                requireView().findViewById<TextView>(R.id.selectedCountTextView).visibility = View.INVISIBLE
            }
        })

        //populate the makes and models data
        viewModel.makesAndModels.observe(viewLifecycleOwner, Observer {
            if(it != null) {
                (requireView().findViewById<RecyclerView>(R.id.makesRecyclerView).adapter as FiltersMakeAndModelExpandableAdapter).updateMakesAndModels(it)
            }
        })
    }

}
