/*
 * Builds the search filters screen. It fills the layout's containers with filter sub-screens,
 * watches the view model's result count to drive the apply button, and on apply hands the latest
 * filter request back to the previous screen. In onActivityCreated the child fragments are
 * committed, the click listener and the count observer are attached, and only then is the view
 * model asked to update the filters with the current selections. The view model's
 * latestFiltersRequest and latestFiltersResponse are the state read when the user applies. The
 * activity toolbar shows a title while the view exists and goes back to the logo when it is
 * destroyed.
 */
package com.brivolio.brivolio.features.filters

import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.extensions.usFormat
import com.brivolio.brivolio.features.filters.subFilters.ui.FilterGroupOptionsFragment
import com.brivolio.brivolio.features.filters.subFilters.ui.FilterMakesFragment
import com.brivolio.brivolio.features.filters.subFilters.ui.FilterOptionsFragment
import com.brivolio.brivolio.features.filters.subFilters.ui.FilterRangeFragment
import com.brivolio.brivolio.features.filters.subFilters.ui.FilterSimpleOptionsRangeComboFragment
import com.brivolio.brivolio.features.filters.subFilters.ui.FilterTagsFragment
import com.brivolio.brivolio.features.filters.subFilters.ui.FiltersPriceGroupFragment
import com.brivolio.brivolio.features.searchResultsPage.ui.SRPNavBackResult
import com.brivolio.brivolio.features.searchResultsPage.ui.SearchResultsFragmentType
import com.brivolio.brivolio.R
import com.google.gson.Gson

class SearchFiltersFragment : FragmentBase() {

    /**
     * Assigned only inside the child transaction in onActivityCreated; reading any of these
     * earlier throws because they are lateinit.
     */
    private lateinit var filterTagsFragment: FilterTagsFragment
    private lateinit var makesOptionsFragment: FilterMakesFragment
    private lateinit var yearRangeFragment: FilterRangeFragment
    private lateinit var mileageRangeFragment: FilterRangeFragment
    private lateinit var bodyTypeOptionsFragment: FilterOptionsFragment
    private lateinit var priceRangeFragment: FiltersPriceGroupFragment
    private lateinit var featuresOptionsFragment: FilterOptionsFragment
    private lateinit var colorsOptionsFragment: FilterOptionsFragment
    private lateinit var fuelAndEfficiencyFragment: FilterSimpleOptionsRangeComboFragment
    private lateinit var engineAndDriveTrainOptionsFragment: FilterGroupOptionsFragment

    /**
     * Stays null unless the hosting activity implements ViewFlipperToolbar, so every toolbar call
     * below is skipped for other hosts.
     */
    private var toolbarDelegate: ViewFlipperToolbar? = null

    override val TAG = this.javaClass.simpleName

    /**
     * Backs fragmentName; setFragmentName replaces this default label.
     */
    private var _fragmentName = "Search Filters"
    override val fragmentName
        get() = _fragmentName

    fun setFragmentName(fragment: String) {
        _fragmentName = fragment
    }

    /**
     * Created lazily on first use, which is in onActivityCreated, through the provider with the
     * SearchFilters scope.
     */
    private val viewModel: SearchFiltersViewModel by lazy {
        BrivolioViewModelProvider.getViewModel(
            this,
            viewModelScope = ViewModelScope.SearchFilters
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title set here is undone in onDestroyView by switchToLogo, so the two calls stay
        // paired over the view's lifetime.
        if (activity is ViewFlipperToolbar) {
            toolbarDelegate = activity as ViewFlipperToolbar
            toolbarDelegate?.switchToTitleView("FILTERS")
        }
        return inflater.inflate(R.layout.search_filters_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // All replacements are batched into one transaction. commit only schedules it, so the
        // child fragments need not be attached yet when the listeners and observers are set up
        // below.
        childFragmentManager.beginTransaction().apply {
            filterTagsFragment = FilterTagsFragment()

            replace(R.id.filterTagsContainer, filterTagsFragment)

            makesOptionsFragment = FilterMakesFragment().also {
                it.fragmentTitle = "MAKE & MODEL"
            }

            replace(R.id.makesOptionsContainer, makesOptionsFragment)

            // The formatter turns a bound into its plain digits, e.g. 2018 becomes "2018", with no
            // grouping.
            yearRangeFragment = FilterRangeFragment.newInstance(
                "YEAR",
                "Year",
                { "$it" }
            )

            replace(R.id.yearRangeContainer, yearRangeFragment)

            // Mileage uses the same plain formatter, so 45000 is shown as "45000" rather than with
            // separators.
            mileageRangeFragment = FilterRangeFragment.newInstance(
                "MILEAGE",
                "Mileage",
                { "$it" }
            )

            replace(R.id.mileageRangeContainer, mileageRangeFragment)

            bodyTypeOptionsFragment = FilterOptionsFragment.newInstance("BODY TYPE", "BodyType")

            replace(R.id.bodyTypeOptionsContainer, bodyTypeOptionsFragment)

            // The three lists are matched by index: "Range" goes with key "Price" and the first
            // formatter, and "Cash Down" goes with "Cashdown" and the third. A null currency
            // string is shown as empty text.
            priceRangeFragment = FiltersPriceGroupFragment.newInstance(
                "PRICE & FINANCING",
                listOf("Range", "Monthly Payment", "Cash Down"),
                listOf("Price", "MonthlyPayment", "Cashdown"),
                listOf(
                    { number: Int -> number.asCurrencyString().orEmpty() },
                    { number: Int -> number.asCurrencyString().orEmpty() },
                    { number: Int -> number.asCurrencyString().orEmpty() }
                )
            )

            replace(R.id.priceRangeContainer, priceRangeFragment)

            featuresOptionsFragment = FilterOptionsFragment.newInstance("FEATURES", "Features")

            replace(R.id.featuresOptionsContainer, featuresOptionsFragment)

            colorsOptionsFragment = FilterOptionsFragment.newInstance("COLORS", "Colors")

            replace(R.id.colorsOptionsContainer, colorsOptionsFragment)

            fuelAndEfficiencyFragment = FilterSimpleOptionsRangeComboFragment.newInstance(
                "FUEL & EFFICIENCY",
                "Fuel Type",
                "FuelType",
                "MPG(Hwy)",
                "MPG"
            )

            replace(R.id.fuelAndEfficiencyOptionsContainer, fuelAndEfficiencyFragment)

            // Titles and keys are paired by position, e.g. "CYLINDER" with "Cylinders".
            engineAndDriveTrainOptionsFragment = FilterGroupOptionsFragment.newInstance(
                "ENGINE & DRIVETRAIN",
                listOf("TRANSMISSION", "CYLINDER", "DRIVE TYPE"),
                listOf("Transmission", "Cylinders", "Drive")
            )

            replace(R.id.engineAndDriveTrainOptionsContainer, engineAndDriveTrainOptionsFragment)
        }.commit()

        setupClickListeners()

        setupObservers()

        viewModel.updateFiltersWithSelectedFilters()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.clear_all_filters, menu)

        // The first item of the inflated menu receives the styled clear-all title.
        val menuItem = menu.getItem(0)
        val spanTitle = SpannableString(getString(R.string.clear_all_action_button_title))
        // Both spans cover the whole title, from 0 to its length, making it 1.2 times larger and
        // drawn in the accent color.
        spanTitle.setSpan(RelativeSizeSpan(1.2f), 0, spanTitle.length, 0)
        spanTitle.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.turquoise_blue_accent
                )
            ), 0, spanTitle.length, 0
        )

        menuItem?.title = spanTitle
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Home goes to the activity's back handling and clear-all resets filters in the view
        // model. Any other id does nothing but is still reported as handled.
        when (item.itemId) {
            android.R.id.home -> activity?.onBackPressed()
            R.id.clearAllFiltersAction -> {
                viewModel.clearAllFilters()
            }
            else -> {
            }
        }

        return true
    }

    override fun onDestroyView() {
        // Restores the logo before the view is torn down, mirroring the title switch in
        // onCreateView.
        toolbarDelegate?.switchToLogo()
        super.onDestroyView()
    }

    /**
     * On apply, the latest request and response are first pushed into the search filters. If a
     * request exists, it is serialized with Gson as an SRPNavBackResult under
     * "SRPFragmentNavBackResult" in the previous back stack entry. The screen is then popped in
     * every case, so a null request, or no previous entry, leaves nothing stored but still
     * navigates back.
     */
    fun setupClickListeners() {
        requireView().findViewById<View>(R.id.applyAndSeeButton)
            .setOnClickListener {

                viewModel.updateSearchFilters(
                    viewModel.latestFiltersRequest,
                    viewModel.latestFiltersResponse
                )

                viewModel.latestFiltersRequest?.let { filters ->
                    val serializedResults = Gson().toJson(
                        SRPNavBackResult(
                            SearchResultsFragmentType.SearchFiltersType,
                            filters
                        ), SRPNavBackResult::class.java
                    )
                    findNavController().previousBackStackEntry
                        ?.savedStateHandle?.set("SRPFragmentNavBackResult", serializedResults)
                }

                findNavController().popBackStack()
            }

    }

    /**
     * Maps each state of the result count onto the spinner and the apply button. Success hides the
     * spinner and picks the empty or counted look, failure is shown as no results, and loading
     * shows the spinner and blanks and disables the button.
     */
    fun setupObservers() {
        viewModel.resultsCount.observe(
            viewLifecycleOwner,
            { count ->
                count.succeeded { amount ->
                    requireView().findViewById<View>(R.id.progressCircular).visibility = View.GONE
                    // A count of 0 greys and disables the button; any other value, e.g. 1234,
                    // enables it and shows the count.
                    when (amount) {
                        0 -> noResultsFound()
                        else -> foundResults(amount)
                    }
                }.failed {
                    requireView().findViewById<View>(R.id.progressCircular).visibility = View.GONE
                    noResultsFound()
                }.resourceLoading {
                    requireView().findViewById<View>(R.id.progressCircular).visibility = View.VISIBLE
                    // The button keeps the active color while loading but cannot be clicked until
                    // a count arrives.
                    requireView().findViewById<View>(R.id.applyAndSeeButton).let { button ->
                        button.isClickable = false
                        button.background = resources.getDrawable(
                            R.drawable.small_rounded_turquoise_blue_button,
                            null
                        )
                    }

                    requireView().findViewById<TextView>(R.id.applyAndSeeTextView).let { textView ->
                        textView.text = ""
                    }
                }
            }
        )
    }

    /**
     * Disables the apply button, greys its background and shows the no-results text; it is used
     * for both a zero count and a failed request.
     */
    internal fun noResultsFound() {
        requireView().findViewById<View>(R.id.applyAndSeeButton).let { button ->
            button.isClickable = false
            button.background = resources.getDrawable(R.drawable.small_rounded_grey_button, null)
        }

        requireView().findViewById<TextView>(R.id.applyAndSeeTextView).let { textView ->
            textView.text =
                resources.getString(R.string.filters_applyAndSee_button_no_results)
        }
    }

    /**
     * Re-enables the apply button and inserts the count, formatted by usFormat, into the title
     * string's placeholder through String.format.
     */
    internal fun foundResults(amount: Int) {
        requireView().findViewById<View>(R.id.applyAndSeeButton).let { button ->
            button.isClickable = true
            button.background = resources.getDrawable(
                R.drawable.small_rounded_turquoise_blue_button,
                null
            )
        }

        requireView().findViewById<TextView>(R.id.applyAndSeeTextView).let { textView ->
            textView.text =
                resources.getString(R.string.filters_applyAndSee_button_title)
                    .format(amount.usFormat())
        }
    }
}
