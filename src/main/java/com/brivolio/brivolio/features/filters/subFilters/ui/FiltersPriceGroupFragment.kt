/*
 * Shows a group of up to three price filters, a range bar and two seek bars, bound to ranges held
 * by the shared search-filters view model, plus a finance entry point whose state comes from its
 * own view model. newInstance packs a title, per-range titles, range keys and value formatters
 * into the arguments. onCreate resolves each key into a range relay and its type.
 * onActivityCreated hands the entries at index 0, 1 and 2 to the child fragments. The finance
 * entry point is drawn in onViewCreated and redrawn when the finance form activity returns
 * RESULT_OK.
 */
package com.brivolio.brivolio.features.filters.subFilters.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.features.filters.SearchFiltersViewModel
import com.brivolio.brivolio.features.filters.subFilters.models.FilterTagType
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRange
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FiltersPriceGroupViewModel
import com.brivolio.brivolio.features.finance.ui.FinanceEntryFormActivity
import com.google.android.material.button.MaterialButton
import com.jakewharton.rxrelay2.BehaviorRelay
import java.io.Serializable

class FiltersPriceGroupFragment() : FragmentBase() {
    override val TAG: String = this.javaClass.simpleName

    override var fragmentName = "Filter Price Group Fragment"

    /**
     * These four lists are read together by index in onActivityCreated, so index 0 is the range
     * bar, 1 the monthly payment and 2 the cash down filter.
     */
    private val pricesList = ArrayList<BehaviorRelay<SearchFilterRange>>()
    private val pricesTitles = ArrayList<String>()
    private val pricesTypes = ArrayList<FilterTagType>()
    private val rangeFormatters = ArrayList<(Int) -> String>()

    /**
     * The scope is taken when the fragment object is built, while the shared view model inside it
     * is only resolved on first use in onCreate.
     */
    private val scope = ViewModelScopeProvider.provideScope(ViewModelScope.SearchFilters)
    private val sharedViewModel: SearchFiltersViewModel by lazy {
        scope.get<SearchFiltersViewModel>()
    }

    /**
     * First touched in onViewCreated through updateFinanceEntryPoint, which runs after onCreate
     * has filled pricesList, so setupGroupPriceFilters receives the resolved relays rather than an
     * empty list.
     */
    private val viewModel: FiltersPriceGroupViewModel by lazy {
        val provider = BrivolioViewModelProvider
        // Register the Koin-provided instance with the factory before resolving it through the fragment's store
        provider.viewModelFactory.addViewModel(provider.getKoin().rootScope.get<FiltersPriceGroupViewModel>())
        val vm = ViewModelProvider(this, provider.viewModelFactory).get(FiltersPriceGroupViewModel::class.java)
        vm.setupGroupPriceFilters(pricesList)
        vm
    }

    private var fragmentTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shouldLogOnResume = false

        arguments?.apply {
            fragmentTitle = getString("fragmentTitle") ?: ""

            // Keys for which getRange or getRangeType returns null add nothing to that list, and a
            // missing argument yields an empty array, so no filters are added.
            val groupPricesRef: Array<String> = getStringArray("groupPricesRef") ?: arrayOf()
            groupPricesRef.forEach(){
                sharedViewModel.getRange(it)?.let(){
                    pricesList.add(it)
                }
                sharedViewModel.getRangeType(it)?.let(){
                    pricesTypes.add(it)
                }
            }

            val groupPricesTitle: Array<String> = getStringArray("groupPricesTitle") ?: arrayOf()
            groupPricesTitle.forEach(){
                pricesTitles.add(it)
            }

            // The unchecked safe cast falls back to an empty list when the argument is absent or
            // is not a List.
            val priceFormatters = getSerializable("formatters") as? List<RangeValueFormatter> ?: listOf()
            priceFormatters.forEach(){
                rangeFormatters.add(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.filters_price_group_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateFinanceEntryPoint()
    }

    /**
     * Child 1 of the flipper is shown when finance filters are hidden; otherwise child 0 is shown
     * and filled with the view model's explanation text and button visibility.
     */
    private fun updateFinanceEntryPoint() {
        if (viewModel.shouldHideFinanceFilters()) {
            requireView().findViewById<ViewFlipper>(R.id.financeFilterEntryViewFlipper).displayedChild = 1
        } else {
            requireView().findViewById<ViewFlipper>(R.id.financeFilterEntryViewFlipper).displayedChild = 0
            requireView().findViewById<TextView>(R.id.estimateExplanationTextView).text =
                viewModel.explanationText
            requireView().findViewById<MaterialButton>(R.id.personalFinanceButton).visibility =
                viewModel.financeButtonVisibility
        }
    }

    /**
     * Each is assigned only inside its matching size branch of onActivityCreated, so reading one
     * whose branch was skipped would throw.
     */
    private lateinit var rangeBarFragment: RangeBarFragment
    private lateinit var monthlyPaymentFragment: SeekBarFragment
    private lateinit var cashDownFragment: SeekBarFragment

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val fragmentTransaction = childFragmentManager.beginTransaction()

        // With three resolved ranges all three containers are filled; with two, the cash down
        // container is left untouched, and all replacements go out in the single commit below.
        if(pricesList.size > 0) {
            rangeBarFragment = RangeBarFragment()
            rangeBarFragment.range = pricesList[0]
            rangeBarFragment.rangeType = pricesTypes[0]
            rangeBarFragment.rangeTitle = pricesTitles[0]
            rangeBarFragment.rangeValueFormatter = rangeFormatters[0]
            fragmentTransaction.replace(R.id.priceRangeFragmentContainer, rangeBarFragment)
        }

        if(pricesList.size > 1) {
            monthlyPaymentFragment = SeekBarFragment()
            monthlyPaymentFragment.range = pricesList[1]
            monthlyPaymentFragment.rangeType = pricesTypes[1]
            monthlyPaymentFragment.rangeTitle = pricesTitles[1]
            monthlyPaymentFragment.rangeValueFormatter = rangeFormatters[1]
            monthlyPaymentFragment.middleConnectionText = "<"
            monthlyPaymentFragment.shouldShowHelpButton = false
            fragmentTransaction.replace(R.id.monthlyPaymentFragmentContainer, monthlyPaymentFragment)
        }

        if(pricesList.size > 2) {
            cashDownFragment = SeekBarFragment()
            cashDownFragment.range = pricesList[2]
            cashDownFragment.rangeType = pricesTypes[2]
            cashDownFragment.rangeTitle = pricesTitles[2]
            cashDownFragment.rangeValueFormatter = rangeFormatters[2]
            cashDownFragment.middleConnectionText = ""
            cashDownFragment.shouldShowHelpButton = true
            fragmentTransaction.replace(R.id.cashDownFragmentContainer, cashDownFragment)
        }

        fragmentTransaction.commit()

        // requireView is usable here because the view was already created in onCreateView.
        requireView().findViewById<TextView>(R.id.titleTextView).text = fragmentTitle

        setupClickListeners()
        setupObservers()
    }

    /**
     * Observing with viewLifecycleOwner ties the subscription to the view, so it is dropped when
     * the view is destroyed.
     */
    fun setupObservers() {
        viewModel.selectedRangeCount.observe(viewLifecycleOwner, Observer { selectedRangeCount ->
            selectedRangeCount?.apply {

                // INVISIBLE rather than GONE keeps the badge's layout space when the count is 0; a
                // count of 2 shows the text "2".
                if(this == 0)
                    requireView().findViewById<TextView>(R.id.selctedCounTextView).visibility = View.INVISIBLE
                else {
                    requireView().findViewById<TextView>(R.id.selctedCounTextView).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.selctedCounTextView).text = "${this}"
                }

            }
        })
    }

    fun setupClickListeners(){
        // The visibility of the price range container alone decides whether the section collapses
        // or expands; the flipper and margin follow it, and rotation sets an absolute angle, 360
        // collapsed and 180 expanded.
        requireView().findViewById<RelativeLayout>(R.id.rangeTitleContainer).setOnClickListener {
            if (requireView().findViewById<FrameLayout>(R.id.priceRangeFragmentContainer).visibility == View.VISIBLE) {
                requireView().findViewById<FrameLayout>(R.id.priceRangeFragmentContainer).visibility = View.GONE
                requireView().findViewById<ViewFlipper>(R.id.financeFilterEntryViewFlipper).visibility = View.GONE
                requireView().findViewById<View>(R.id.marginView).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.toggleImageView)
                    .animate().rotation(360f).start()
            } else {
                requireView().findViewById<FrameLayout>(R.id.priceRangeFragmentContainer).visibility = View.VISIBLE
                requireView().findViewById<ViewFlipper>(R.id.financeFilterEntryViewFlipper).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.marginView).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.toggleImageView)
                    .animate().rotation(180f).start()
            }
        }

        requireView().findViewById<MaterialButton>(R.id.personalFinanceButton).setOnClickListener {
            // Both finance buttons start the same form with REQ_CODE_FINANCING, so
            // onActivityResult handles them alike.
            startActivityForResult(FinanceEntryFormActivity.createIntent(requireContext()), REQ_CODE_FINANCING)
        }

        requireView().findViewById<MaterialButton>(R.id.financeEntryButton).setOnClickListener {
            startActivityForResult(FinanceEntryFormActivity.createIntent(requireContext()), REQ_CODE_FINANCING)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQ_CODE_FINANCING -> {
                // Any other result code leaves the finance entry point unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    updateFinanceEntryPoint()
                }
            }
        }
    }

    companion object {

        /**
         * Matched in onActivityResult to recognise the return from the finance entry form.
         */
        const val REQ_CODE_FINANCING = 11

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         * The range lists are only stored when they all have the same size of at least 3.
         *
         * @param title The title of the range group.
         * @param groupPricesTitle A list of range titles for all the ranges.
         * @param groupPricesRef A list of range keys for all the ranges.
         * @param rangeValueFormatters A list of value formatters for all the ranges.
         *
         * @return A new instance of FiltersPriceGroupFragment.
         */
        fun newInstance(title: String, groupPricesTitle: List<String>, groupPricesRef: List<String>, rangeValueFormatters: List<RangeValueFormatter>) =
            FiltersPriceGroupFragment().apply {
                val bundle: Bundle = Bundle()
                bundle.putString("fragmentTitle", title)

                // For sizes 3, 3 and 2 only the title is stored, so onCreate finds no arrays,
                // builds empty lists and no child filters appear; sizes above 3 are stored but
                // only the first three entries are used.
                if(groupPricesTitle.size == groupPricesRef.size && groupPricesRef.size == rangeValueFormatters.size && groupPricesTitle.size >= 3) {
                    bundle.putStringArray("groupPricesTitle", groupPricesTitle.toTypedArray())
                    bundle.putStringArray("groupPricesRef", groupPricesRef.toTypedArray())
                    // This cast succeeds only if the list instance passed in is itself
                    // Serializable; otherwise it throws ClassCastException.
                    bundle.putSerializable("formatters", rangeValueFormatters as Serializable)
                }

                // The arguments are set before the fragment is attached, so onCreate can read
                // them.
                arguments = bundle
            }
    }
}
