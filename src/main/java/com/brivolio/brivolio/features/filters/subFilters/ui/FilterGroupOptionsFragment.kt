/*
 * Shows a titled, collapsible group of up to three filter option lists, with a badge for the
 * selected count. onCreate reads the title and two parallel string arrays from the arguments,
 * turns each ref into an options relay through the shared SearchFiltersViewModel, and keeps relays
 * and titles paired by position. onActivityCreated gives the first three relays to child
 * FilterSimpleOptionsFragment instances, sets the header title, then wires the header toggle and
 * the count badge. The FilterGroupOptionsViewModel is built lazily from optionsList, so
 * optionsList must be filled before the view model is first touched.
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
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterGroupOptionsViewModel
import com.jakewharton.rxrelay2.BehaviorRelay

class FilterGroupOptionsFragment : FragmentBase() {
    override val TAG = this::class.java.simpleName
    override var fragmentName: String = "Filter Group Options Fragment"

    /**
     * The shared view model is taken from this SearchFilters scope, not from the fragment, so it
     * is not created per fragment instance.
     */
    private val scope = ViewModelScopeProvider.provideScope(ViewModelScope.SearchFilters)

    var fragmentTitle = ""
    private val sharedViewModel: SearchFiltersViewModel by lazy {
        scope.get<SearchFiltersViewModel>()
    }

    /**
     * Built on first access, which is in setupObservers after onCreate has filled optionsList.
     * Touching it earlier would pass setupGroupOptionFilters a list that is still empty at that
     * moment.
     */
    private val viewModel: FilterGroupOptionsViewModel by lazy {
        BrivolioViewModelProvider.getViewModel<FilterGroupOptionsViewModel>(this)
            .also {
                it.setupGroupOptionFilters(optionsList)
            }
    }
    private val optionsList: MutableList<BehaviorRelay<List<SearchFilterOption>>> = mutableListOf()
    private val optionsTitles: MutableList<String> = mutableListOf()

    /**
     * Three fixed container slots, each with its own child fragment created once per instance of
     * this fragment. Option lists beyond the third have no slot and are not shown.
     */
    private val optionsFragmentMap: List<Pair<Int, FilterSimpleOptionsFragment>> by lazy {
        listOf(
            R.id.options1FragmentContainer to FilterSimpleOptionsFragment(),
            R.id.options2FragmentContainer to FilterSimpleOptionsFragment(),
            R.id.options3FragmentContainer to FilterSimpleOptionsFragment()
        )
    }

    companion object {
        fun newInstance(
            title: String,
            groupOptionsTitle: List<String>,
            groupOptionsRef: List<String>
        ): FilterGroupOptionsFragment {
            val f = FilterGroupOptionsFragment()

            val args = Bundle()

            args.putString("fragmentTitle", title)

            // The arrays are stored only when titles and refs match in size and there are at least
            // two refs. For example, 2 titles with 3 refs stores neither array, so onCreate finds
            // no refs and no option lists are shown.
            if (groupOptionsTitle.size == groupOptionsRef.size && groupOptionsRef.size >= 2) {
                args.putStringArray("groupOptionsTitle", groupOptionsTitle.toTypedArray())
                args.putStringArray("groupOptionsRef", groupOptionsRef.toTypedArray())
            }
            f.arguments = args
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        shouldLogOnResume = false

        arguments?.let { args ->
            fragmentTitle = args.getString("fragmentTitle", "")

            // Refs for which getOptions returns null are dropped together with their titles, so
            // optionsList and optionsTitles stay paired by position.
            val titles = args.getStringArray("groupOptionsTitle")
            args.getStringArray("groupOptionsRef")
                ?.forEachIndexed { index, ref ->
                    sharedViewModel.getOptions(ref)?.let { options ->
                        optionsList.add(options)
                        titles?.getOrNull(index)?.let { optionsTitles.add(it) }
                    }
                }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(
            R.layout.filter_group_options_fragment,
            container,
            false
        )

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // take caps the lists at the slot count: with 4 relays, only the first 3 are placed, and
        // with 2 the third container stays empty. replace swaps out any child already in a
        // container.
        childFragmentManager.beginTransaction().also { transaction ->
            optionsList.take(optionsFragmentMap.size).let { options ->
                options.indices.forEach { index ->
                    val containerId = optionsFragmentMap[index].first
                    val fragment = optionsFragmentMap[index].second
                    fragment.options = options[index]
                    // optionsTitles can be shorter than optionsList when a title is missing for a
                    // ref, so a fragment may get its options without a title.
                    if (optionsTitles.size > index) {
                        fragment.simpleOptionsTitle = optionsTitles[index]
                    }
                    transaction.replace(containerId, fragment)
                }
            }
        }.commit()

        // commit only schedules the child transaction, so setting the header text here does not
        // wait for the child fragments to attach.
        requireView().findViewById<TextView>(R.id.titleTextView).text = fragmentTitle

        setupClickListeners()

        setupObservers()

    }

    fun setupObservers() {
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed. A
        // null or zero count hides the badge. INVISIBLE keeps its layout space, so the header does
        // not shift. A count of 3 shows "3".
        viewModel.selectedCount.observe(viewLifecycleOwner, Observer { value ->
            if (value != null) {
                requireView().findViewById<TextView>(R.id.selctedCounTextView).text =
                    value.toString()
                if (value == 0) {
                    requireView().findViewById<TextView>(R.id.selctedCounTextView).visibility =
                        View.INVISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.selctedCounTextView).visibility =
                        View.VISIBLE
                }

            } else {
                requireView().findViewById<TextView>(R.id.selctedCounTextView).visibility =
                    View.INVISIBLE

            }
        })
    }

    fun setupClickListeners() {
        requireView().findViewById<RelativeLayout>(R.id.groupOptionsTitleContainer)
            .setOnClickListener {

                // The first container's visibility stands for the whole group, because all three
                // containers are always switched together.
                if (requireView().findViewById<FrameLayout>(R.id.options1FragmentContainer).visibility == View.VISIBLE) {
                    requireView().findViewById<FrameLayout>(R.id.options1FragmentContainer).visibility =
                        View.GONE
                    requireView().findViewById<FrameLayout>(R.id.options2FragmentContainer).visibility =
                        View.GONE
                    requireView().findViewById<FrameLayout>(R.id.options3FragmentContainer).visibility =
                        View.GONE

                    // rotation sets an absolute angle, not an offset, so the arrow turns to 360
                    // when collapsing and to 180 when expanding.
                    requireView().findViewById<ImageView>(R.id.toggleImageView).animate()
                        .rotation(360f).start()

                } else {
                    requireView().findViewById<FrameLayout>(R.id.options1FragmentContainer).visibility =
                        View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.options2FragmentContainer).visibility =
                        View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.options3FragmentContainer).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.toggleImageView).animate()
                        .rotation(180f).start()
                }
            }

    }

}
