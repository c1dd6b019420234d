/*
 * Shows one collapsible range filter with a title, a RangeBarFragment child and a badge counting
 * selected values. newInstance stores a title, a key and a value formatter in the arguments.
 * onCreate reads them back and uses the key to fetch the range relay and range type from the
 * shared SearchFiltersViewModel. onActivityCreated passes these to a new RangeBarFragment, sets
 * the title and wires the toggle click and the badge observer. The local FilterRangeViewModel is
 * built lazily on its first use in setupObservers, so the onCreate lookup must already have filled
 * range by then.
 */
package com.brivolio.brivolio.features.filters.subFilters.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.features.filters.SearchFiltersViewModel
import com.brivolio.brivolio.features.filters.subFilters.models.FilterTagType
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRange
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterRangeViewModel
import com.jakewharton.rxrelay2.BehaviorRelay

import java.io.Serializable

class FilterRangeFragment : FragmentBase() {
    override val TAG = javaClass.simpleName
    private var range : BehaviorRelay<SearchFilterRange>? = null
    private lateinit var rangeBarFragment: RangeBarFragment
    private var rangeType : FilterTagType? = null
    private var fragmentTitle : String = ""
    override var fragmentName = "Filter Range Fragment"
    /**
     * Taken from the SearchFilters scope rather than from this fragment, so the lookups by key in
     * onCreate read state kept outside this fragment.
     */
    private val sharedViewModel: SearchFiltersViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.SearchFilters).inject()

    private var rangeValueFormatter : ((Int) -> String)? = null

    /**
     * The lazy block runs once, on first access; if range is still null then, setupRangeFilters is
     * never called for this view model.
     */
    private val viewModel: FilterRangeViewModel by lazy {
        BrivolioViewModelProvider.getViewModel<FilterRangeViewModel>(this).apply {
            range?.let { setupRangeFilters(it) }
        }

    }


    companion object {

        /**
         * rangeRef is the key for getRange and getRangeType; the lambda passed in must be
         * Serializable at runtime, or the cast throws ClassCastException.
         */
        fun newInstance(title: String, rangeRef: String, rangeValueFormatter: (Int) -> String): FilterRangeFragment {

            return FilterRangeFragment().apply {
                arguments = Bundle().apply {
                    putString("fragmentTitle", title)
                    putSerializable("formatter", rangeValueFormatter as Serializable)
                    putString("rangeRef", rangeRef)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shouldLogOnResume = false
        arguments?.let {
            fragmentTitle = it.getString("fragmentTitle") ?: ""
            rangeValueFormatter = it.getSerializable("formatter") as RangeValueFormatter
            // A missing key falls back to an empty string, which is still passed to both lookups.
            val rangeRef = it.getString("rangeRef") ?: ""
            range = sharedViewModel.getRange(rangeRef)
            rangeType = sharedViewModel.getRangeType(rangeRef)

        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.filter_range_fragment, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The child gets its values as properties set before commit, not through arguments;
        // replace swaps out any RangeBarFragment already in the container.
        childFragmentManager.beginTransaction().apply {
            rangeBarFragment = RangeBarFragment()

            range?.let { rangeBarFragment.range = it }
            rangeType?.let { rangeBarFragment.rangeType = it }
            rangeValueFormatter?.let { rangeBarFragment.rangeValueFormatter = it }
            replace(R.id.rangeFragmentContainer, rangeBarFragment)
            commit()
        }
        val titleTV = requireView().findViewById<TextView>(R.id.titleTextView)
        titleTV.text = fragmentTitle

        setupClickListeners()
        setupObservers()
    }

    /**
     * The badge reflects selectedRangeCount: null emissions are skipped, 0 hides it with INVISIBLE
     * so it keeps its layout space, and any other count, such as 3, shows as "3".
     */
    fun setupObservers(){
        viewModel.selectedRangeCount.observe(viewLifecycleOwner, Observer {
            val ii = it ?: return@Observer
            if (ii == 0 ) {
                requireView().findViewById<TextView>(R.id.selctedCounTextView).visibility = View.INVISIBLE

            } else {
                requireView().findViewById<TextView>(R.id.selctedCounTextView).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.selctedCounTextView).text = ii.toString()
            }

        })
    }

    /**
     * A tap on the title row flips the range container between VISIBLE and GONE. Collapsing
     * rotates the toggle icon to 360 degrees and expanding rotates it to 180.
     */
    fun setupClickListeners() {
        requireView().findViewById<RelativeLayout>(R.id.rangeTitleContainer).setOnClickListener {
            if (requireView().findViewById<FrameLayout>(R.id.rangeFragmentContainer).visibility == View.VISIBLE) {
                requireView().findViewById<FrameLayout>(R.id.rangeFragmentContainer).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.toggleImageView).animate().rotation(360f).start()
            } else {
                requireView().findViewById<FrameLayout>(R.id.rangeFragmentContainer).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.toggleImageView).animate().rotation(180f).start()
            }
        }
    }
}
