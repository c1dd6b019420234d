/*
 * Shows a titled list of option filters in a RecyclerView. The caller must set options and
 * simpleOptionsTitle as properties before the view is created, because neither is read from
 * arguments. A row click builds a new list with deepSwapItem from the view model's current
 * featureOptions and pushes it into the options relay. The list on screen is redrawn only by the
 * featureOptions observer, never straight from the click.
 */
package com.brivolio.brivolio.features.filters.subFilters.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.extensions.deepSwapItem
import com.brivolio.brivolio.features.filters.subFilters.adapters.FilterSimpleOptionOnClickListener
import com.brivolio.brivolio.features.filters.subFilters.adapters.FilterSimpleOptionsRecyclerviewAdapter
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterOptionsViewModel
import com.jakewharton.rxrelay2.BehaviorRelay

class FilterSimpleOptionsFragment : FragmentBase() {

    override val TAG = javaClass.simpleName
    override var fragmentName = "Filter Simple Options Fragment"
    /**
     * Built lazily; if options is still null at first access, setupOptionFilters is never called
     * for this view model.
     */
    private val viewModel : FilterOptionsViewModel  by lazy {
        BrivolioViewModelProvider.getViewModel<FilterOptionsViewModel>(this).apply {
            options?.let { setupOptionFilters(it) }
        }
    }

    var options : BehaviorRelay<List<SearchFilterOption>>? = null
    var simpleOptionsTitle = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.filter_simple_options_fragment, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shouldLogOnResume = false
        val layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        // The adapter starts empty and gets its rows only through the observer in setupObservers.
        val optionsAdapter = FilterSimpleOptionsRecyclerviewAdapter(listOf(), object : FilterSimpleOptionOnClickListener {
            override fun onOptionClick(index: Int, option: SearchFilterOption) {
                // If featureOptions has no value, or the swapped list is empty, the relay is left
                // unchanged.
                viewModel.featureOptions.value?.deepSwapItem(index, option)?.let {
                    if (it.isNotEmpty()) {
                        options?.accept(it)
                    }
                }

            }
        })
        requireView().findViewById<RecyclerView>(R.id.optionsRecyclerView).apply {
            this.layoutManager = layoutManager
            this.adapter = optionsAdapter
        }
        requireView().findViewById<TextView>(R.id.titleTextView).apply {
            this.text = simpleOptionsTitle
        }

        setupObservers()
    }

    fun setupObservers() {
        // The cast relies on the adapter set in onViewCreated, so this must run after that setup;
        // null values skip the update but are still logged.
        viewModel.featureOptions.observe(this, Observer {
            if (it != null) {
                requireView().findViewById<RecyclerView>(R.id.optionsRecyclerView).apply {
                    val adapter = this.adapter as FilterSimpleOptionsRecyclerviewAdapter
                    adapter.updateData(it)

                }
            }
            Log.d("FilterSimpleOptionsFrag", it?.toString() ?: "")
        })
    }
}
