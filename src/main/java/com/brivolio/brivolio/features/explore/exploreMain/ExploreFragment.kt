/*
 * Runs the Explore tab: it inflates the screen, wires two child fragments (lifestyle cards and
 * pre-qualification), builds a horizontal row of smart-action chips, loads an HTML banner, offers
 * keyword and voice search, and shows a card for a vehicle being purchased. Taps lead to
 * SearchResultsActivity, favourites, account creation or navigation-graph destinations, and
 * results come back through onActivityResult, routed by the request codes in the companion object.
 * View-model state reaches the screen through LiveData observers registered in setupObservers.
 * Cancelling a purchase moves through bottom alerts: a prompt, then loading, then a confirmed or
 * failed sheet, then a follow-up offering similar or all inventory.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.SpannableString
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.dialAdvocatesPhone
import com.brivolio.brivolio.core.extensions.isIntentActivityAvailable
import com.brivolio.brivolio.core.ui.TopRoundedBottomDialogFragment
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.account.ui.CreateAccountActivity
import com.brivolio.brivolio.features.cancelPurchase.CarPurchaseView
import com.brivolio.brivolio.features.explore.finance.ui.PreQualifiedFragment
import com.brivolio.brivolio.features.explore.lifestyle.LifestyleSearch
import com.brivolio.brivolio.features.explore.lifestyle.LifestyleSelectInterface
import com.brivolio.brivolio.features.explore.lifestyle.ui.LifestyleFragment
import com.brivolio.brivolio.features.favorite.ui.FavoritesActivity
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import com.brivolio.brivolio.features.filters.subFilters.models.SearchResultSortOption
import com.brivolio.brivolio.features.finance.viewModel.FinanceViewModel
import com.brivolio.brivolio.features.keywordsSearch.ui.KeywordSearchActivity
import com.brivolio.brivolio.features.main.ui.MainActivity
import com.brivolio.brivolio.features.modals.ModalActivity
import com.brivolio.brivolio.features.modals.ModalIdType
import com.brivolio.brivolio.features.modals.models.ModalDialogViewModel
import com.brivolio.brivolio.features.mycars.ownedCars.MyCarsViewModel
import com.brivolio.brivolio.features.mycars.ownedCars.OwnedCarsViewModel
import com.brivolio.brivolio.features.searchResultsPage.adapters.SmartActionsAdapter
import com.brivolio.brivolio.features.searchResultsPage.adapters.SmartActionsOnClickListener
import com.brivolio.brivolio.features.searchResultsPage.ui.SearchResultsActivity
import com.brivolio.brivolio.features.smartActions.viewModels.SmartActionsType
import com.brivolio.brivolio.features.smartActions.viewModels.SmartActionsViewModel
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.android.ext.android.inject

/**
 * Implements LifestyleSelectInterface so the child LifestyleFragment can report card taps back to
 * this fragment through onLifestyleSelect.
 */
class ExploreFragment : FragmentBase(), LifestyleSelectInterface {
	public override val TAG: String = ExploreFragment::class.java.simpleName
	public override var fragmentName: String = "Explore"

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// The delegate is kept only when the host activity implements ViewFlipperToolbar;
		// otherwise it stays null and the safe call skips the logo switch.
		if (activity is ViewFlipperToolbar) {
			toolbarDelegate = activity as ViewFlipperToolbar
			toolbarDelegate?.switchToLogo()
		}
		return inflater.inflate(R.layout.explore_fragment, container, false)
	}

	/*** Declared values */ //ViewModels
	val authInfo: AuthInfoProviderInterface by inject()
	private val financeViewModel: FinanceViewModel by inject()
	private val modalDialogViewModel: ModalDialogViewModel by inject()
	/**
	 * Resolved through ViewModelScopeProvider's Main scope, not through this fragment's
	 * ViewModelProvider like the lazy view models below.
	 */
	private val smartActionsViewModel: SmartActionsViewModel by
		ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject()
	/**
	 * Evaluated on first use, which is in onViewCreated via setupObservers. The Koin instance is
	 * added to the shared factory before the ViewModelProvider lookup through that factory, so the
	 * order of these two steps matters.
	 */
	private val viewModel: ExploreViewModel by lazy {
		val exploreViewModel = BrivolioViewModelProvider.getKoin().rootScope.get<ExploreViewModel>()
		BrivolioViewModelProvider.viewModelFactory.addViewModel(exploreViewModel)
		ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(ExploreViewModel::class.java)
	}
	private val myCarsViewModel: MyCarsViewModel by
		ViewModelScopeProvider.provideScope(ViewModelScope.MyCars).inject()
	/**
	 * Built in the same way as viewModel, but first read only when a REQUEST_PURCHASE_PROCESS
	 * result arrives, so it may never be created.
	 */
	private val ownedVehicleViewModel: OwnedCarsViewModel by lazy {
		val ownedCarsViewModel = BrivolioViewModelProvider.getKoin().rootScope.get<OwnedCarsViewModel>()
		BrivolioViewModelProvider.viewModelFactory.addViewModel(ownedCarsViewModel)
		ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(OwnedCarsViewModel::class.java)
	}


	//delegates
	private var toolbarDelegate: ViewFlipperToolbar? = null
	/**
	 * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
	 * It is internal, so code elsewhere in the module can reach it.
	 */
	internal lateinit var preQualifiedFragment: PreQualifiedFragment
	private lateinit var lifestyleFragment: LifestyleFragment
	/**
	 * Null until onCreateOptionsMenu runs; the scroll listener uses safe calls, so scroll events
	 * before that are harmless.
	 */
	private var toolbarSearchIcon: MenuItem? = null
	private lateinit var filtersSkeletonBuilder: RecyclerViewSkeletonScreen.Builder
	/**
	 * Replaced each time addSmartActions runs, so it always refers to the skeleton that was shown
	 * most recently.
	 */
	internal lateinit var filtersSkeleton: RecyclerViewSkeletonScreen

	//variables
	private var scrollThreshold = 0//threshold for the scroll view to make the search icon visible


	/***Default functions*/
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setHasOptionsMenu(true)
		// Both helpers call requireView, so they must run here and not in onCreateView, where the
		// view has not yet been returned.
		setupListeners()
		setupObservers()

		// These casts are unchecked and throw if the layout does not host both child fragments
		// under these ids.
		lifestyleFragment = childFragmentManager.findFragmentById(R.id.lifestyleFragment)
			as LifestyleFragment
		preQualifiedFragment = childFragmentManager.findFragmentById(R.id.preQualifiedFragment)
			as PreQualifiedFragment
		// Hidden at first; checkForCreditState in onResume decides whether to show it again.
		preQualifiedFragment.view?.visibility = View.GONE
		lifestyleFragment.lifestyleSelectDelegate = this

		// Converts 200dp to pixels for the current screen. For example, at density 2.0 this gives
		// 400 px, which is how far the page must scroll before the toolbar search icon appears.
		val pixel = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP,
			200f,
			resources.displayMetrics
		).toInt()
		scrollThreshold = pixel
		// Builds the chip row with an empty adapter and a skeleton placeholder.
		addSmartActions()
		// The zip comes from the last saved transfer location; if any link in that chain is null,
		// null is passed on unchanged.
		viewModel.fetchDiscountEligibility(userLocation.lastSavedSoonestTransfer?.locationInfo?.zip)

		setupVoiceSearchIfAvailable()
		setupBanner()
	}

	private fun setupBanner() {
		// When the view model has no banner content, nothing is loaded and no link handler is
		// installed.
		viewModel.getBannerContents()?.let {
			requireView().findViewById<WebView>(R.id.bannerWebView)
				.loadDataWithBaseURL("","$it","text/html","UTF-8","")

			handleBannerWebViewClick()
		}
	}

	/**
	 * Intercepts every link tap in the banner; returning true stops the WebView from loading the
	 * URL itself. The modal-home link opens ModalActivity only when getModal returns a modal for
	 * MODAL_HOME, so otherwise the tap does nothing. Any other URL is opened with
	 * MiscUtilities.openWebPage.
	 */
	private fun handleBannerWebViewClick() {
		val modalId = ModalIdType.MODAL_HOME.modalId

		requireView().findViewById<WebView>(R.id.bannerWebView).settings.apply {
			javaScriptEnabled = true
		}

		requireView().findViewById<WebView>(R.id.bannerWebView).webViewClient = object : WebViewClient() {
			override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
				if (url.contains("carvanaapp://modal_home")){
					modalDialogViewModel.getModal(modalId)?.let {
						val intent = Intent(context, ModalActivity::class.java)
						intent.putExtra("modalId", modalId)
						startActivity(intent)
					}
				} else {
					MiscUtilities.openWebPage(url, requireContext())
				}
				return true
			}

			override fun onPageFinished(view: WebView, url: String) {
				super.onPageFinished(view, url)
			}
		}
	}

	/**
	 * Shows the microphone only when an activity on the device can handle the speech-recognition
	 * intent; otherwise its visibility is left as the layout sets it.
	 */
	private fun setupVoiceSearchIfAvailable() {
		// Show microphone button if voice search is available
		val intent = voiceSearchIntent
		if (intent.isIntentActivityAvailable(requireContext())) {
			requireView().findViewById<ImageView>(R.id.voiceSearch).visibility = View.VISIBLE
		}
	}

	/**
	 * The scroll listener is attached only on API 23 and above; on older devices scrolling never
	 * changes the search icon.
	 */
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		checkForVehiclePurchase()

		//setup listeners for scrollview
		//SetOnScrollChangeListener can be used in api 23 +
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			requireView().findViewById<ScrollView>(R.id.exploreScrollView)
				.setOnScrollChangeListener { _, _, scrollY, _, _ ->
					if (scrollY < scrollThreshold) {
						toolbarSearchIcon?.isVisible = false
					} else {
						toolbarSearchIcon?.isVisible = true
					}
				}
		}
	}

	/***Set up the components*/
	private fun addSmartActions() {
		// Chips scroll sideways in a single row.
		val manager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
		//start empty; the skeleton placeholder fills the space until actions load
		val actions: List<String> = emptyList()
		val listener: SmartActionsOnClickListener = object : SmartActionsOnClickListener {
			// position indexes the list the adapter passes in. The whole list, its size, the
			// position, the chosen label and the page name are logged before the action runs.
			override fun onFilterClick(actions: List<String>, position: Int) {
				val action = actions[position]
				BrivolioAnalyticsService.getInstance().logEvent(
					"v2_sa_any_smart_action",
					mapOf(
						"actions" to actions.toString(),
						"action_total_number" to actions.size.toString(),
						"action_position" to position.toString(),
						"action_value" to action,
						"action_page_name" to fragmentName
					)
				)
				performAction(action)
			}
		}
		// Rebuilt from an empty list each call, including when discount eligibility changes. The
		// skeleton then covers the row until the actions that the eligibility observer in
		// setupObservers asks for again arrive.
		val smartActionsAdapter = SmartActionsAdapter(actions, listener)
		requireView().findViewById<RecyclerView>(R.id.smartActionsRecyclerview).layoutManager = manager
		requireView().findViewById<RecyclerView>(R.id.smartActionsRecyclerview).adapter = smartActionsAdapter

		// The skeleton wraps the adapter that was just set and draws skeletonCount placeholder
		// cells without shimmer.
		filtersSkeletonBuilder =
			Skeleton.bind(requireView().findViewById(R.id.smartActionsRecyclerview))
				.adapter(requireView().findViewById<RecyclerView>(R.id.smartActionsRecyclerview).adapter)
				.load(R.layout.smart_actions_cell_placeholder)
				.frozen(false).count(BrivolioConstants.skeletonCount)
				.shimmer(false)
		// Showing the skeleton covers the real, still empty, adapter. The handle is kept in a
		// field so other code can reach the skeleton on display.
		filtersSkeleton =
			filtersSkeletonBuilder.show()
	}

	/***Actions to perform*/
	private fun performAction(suggestedAction: String) {

		// Branch order matters. Any label with "$" counts as a price search even if it also says
		// miles, "Miles" matches in any case, and all other labels must match exactly, case
		// included. For example, "Under 50k miles" runs the mileage search, while a label that
		// matches nothing, such as a model name, falls through to makeModelSearch.
		when {
			suggestedAction.contains("$") -> searchWithAmountFilter()
			suggestedAction.contains("Miles", true) -> searchWithMilesFilter()
			suggestedAction == "Financing" -> {
				preQualifyNow()
			}
			suggestedAction == "Filters" -> {
				filtersAction()
			}
			suggestedAction == "Continue Search" -> {
				continueSearchAction()
			}
			suggestedAction == "Popular Inventory" -> {
				popularInventoryAction()
			}
			suggestedAction == "All Vehicles" -> {
				seeAllVehicles()
			}
			suggestedAction == "Favorites" -> {
				favoritesAction()
			}
			suggestedAction == "Last Viewed" -> {
				lastViewedAction()
			}
			suggestedAction == "Rate Brivolio" -> {
				rateBrivolioAction()
			}
			suggestedAction == "Create an account" -> {
				startActivity(CreateAccountActivity.createIntent(requireContext()))
			}
			else -> makeModelSearch(suggestedAction)
		}
	}

	/**
	 * Opens search results with an all-null request and the extra flag set to true, and only when
	 * the host is MainActivity.
	 */
	private fun filtersAction() {
		if (activity is MainActivity) {
			val searchFilterRequest: SearchFiltersRequest = SearchFiltersRequest(
				null,
				null,
				null
			)
			startActivityForResult(
				SearchResultsActivity.createIntent(requireContext(), searchFilterRequest, true),
				REQUEST_CODE_SRP
			)
		}
	}

	/**
	 * Of the latest search it keeps only the location, so the results are unfiltered near that
	 * place; with no previous search the location is null.
	 */
	private fun seeAllVehicles() {
		if (activity is MainActivity) {
			val latestFilters = viewModel.latestSearchFiltersHolder.searchFilters
			val location = latestFilters?.location

			val searchFilterRequest = SearchFiltersRequest(
				null,
				location,
				null
			)
			startActivityForResult(
				SearchResultsActivity.createIntent(requireContext(), searchFilterRequest, false),
				REQUEST_CODE_SRP
			)
		}
	}

	private fun favoritesAction() {
		startActivity(FavoritesActivity.createIntent(requireContext()))
	}

	private fun rateBrivolioAction() {
		if (activity is MainActivity) {
			(activity as MainActivity).displayAppRatingPrompt()
		}
	}

	/**
	 * Moves to the pre-qualification screen through the generated Safe Args direction.
	 */
	private fun preQualifyNow() {
		val directions = ExploreFragmentDirections.navigateToCongrats()
		findNavController().navigate(directions)
	}

	/**
	 * Uses the user's saved price preference; when there is none the tap does nothing.
	 */
	private fun searchWithAmountFilter() {
		val searchFilterRequest =
			smartActionsViewModel.userPrefFiltersHolder
				.getPreferenceFilters(SmartActionsType.Price)
		if (searchFilterRequest != null && activity is MainActivity) {
			startActivityForResult(
				SearchResultsActivity.createIntent(requireContext(), searchFilterRequest),
				REQUEST_CODE_SRP
			)
		}
	}

	/**
	 * Same as the price search, but with the saved mileage preference.
	 */
	private fun searchWithMilesFilter() {
		val searchFilterRequest: SearchFiltersRequest? =
			smartActionsViewModel.userPrefFiltersHolder
				.getPreferenceFilters(SmartActionsType.Mileage)
		if (searchFilterRequest != null && activity is MainActivity) {
			startActivityForResult(
				SearchResultsActivity.createIntent(requireContext(), searchFilterRequest),
				REQUEST_CODE_SRP
			)
		}
	}

	private fun makeModelSearch(action: String) {
		val searchFilterRequest: SearchFiltersRequest? =
			smartActionsViewModel.userPrefFiltersHolder
				.getPreferenceFilters(SmartActionsType.MakesAndModels)
		if (searchFilterRequest != null && activity is MainActivity) {
		}
	}

	/**
	 * A request that only sets the sort order to Recommended.
	 */
	private fun popularInventoryAction() {
		if (activity is MainActivity) {
			val searchFilterRequest: SearchFiltersRequest = SearchFiltersRequest(
				sortBy = SearchResultSortOption.Recommended.option
			)
			startActivityForResult(
				SearchResultsActivity.createIntent(
					requireContext(), searchFilterRequest
				),
				REQUEST_CODE_SRP
			)
		}
	}

	/**
	 * With no last-viewed vehicle stored, the tap is ignored; otherwise that vehicle is passed to
	 * the vehicle detail destination.
	 */
	private fun lastViewedAction() {
		val latestVehicle =
			viewModel.latestSearchFiltersHolder.searchResultVehicle
		latestVehicle?.let {
			val directions = ExploreFragmentDirections.actionNavigationToVdp(latestVehicle)
			findNavController().navigate(directions)
		}
	}

	/**
	 * Resumes the latest search, or falls back to an all-null request when there has been none.
	 */
	private fun continueSearchAction() {
		if (activity is MainActivity) {
			val searchFiltersRequest = viewModel.latestSearchFiltersHolder.searchFilters
				?: SearchFiltersRequest(
					null,
					null,
					null
				)
			startActivityForResult(
				SearchResultsActivity.createIntent(
					requireContext(),
					searchFiltersRequest
				),REQUEST_CODE_SRP)
		}
	}

	/**
	 * Branches are checked in order. A keyword result needs RESULT_OK and a non-null string. A
	 * purchase-process result refreshes owned cars whatever its result code. A search-results
	 * result with code 1 moves to My Cars. A voice result needs RESULT_OK and at least one
	 * hypothesis.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		if (requestCode == BrivolioConstants.KeywordSearchFragmentCode && resultCode == Activity.RESULT_OK) {
			val keywordSearch = data?.getStringExtra(BrivolioConstants.keywordSearchIntent)
			if (keywordSearch != null) {
				BrivolioAnalyticsService.getInstance().logEvent(
					"v2_text_search",
					mapOf("Search Bar Text" to keywordSearch)
				)
				openKeywordSearch(keywordSearch)
			}
		} else if (requestCode == REQUEST_PURCHASE_PROCESS) {
			ownedVehicleViewModel.fetchAllOwnedCars()
		} else if (requestCode == REQUEST_CODE_SRP && resultCode == 1) {
			// the search results screen asked to continue in My Cars
			findNavController().navigate(R.id.navigation_mycars)
		} else if (requestCode == REQUEST_CODE_SEARCH &&
			resultCode == Activity.RESULT_OK
		) {
			val result = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
			if (result?.isNotEmpty() == true) {
				// Recognition results are ordered by confidence, so the first entry is the best
				// guess.
				val keywordSearchText = result[0]
				BrivolioAnalyticsService.getInstance().logEvent(
					"v2_voice_search",
					mapOf("Search Bar Text" to keywordSearchText)
				)
				openKeywordSearch(keywordSearchText)
			}
		}
	}

	/**
	 * Builds fresh filters that carry only the keywords, so earlier filters are not reused.
	 */
	private fun openKeywordSearch(keywordSearch: String){
		if (activity is MainActivity) {
			val searchFilterRequest = SearchFilters()
			searchFilterRequest.keywords = keywordSearch

			startActivityForResult(
				SearchResultsActivity.createIntent(requireContext(), searchFilterRequest, false),
				REQUEST_CODE_SRP
			)
		}
	}

	/**
	 * Inflates the search menu and keeps its search item in toolbarSearchIcon.
	 */
	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.search_menu, menu)
		toolbarSearchIcon = menu.findItem(R.id.action_search)
		//on devices with api level 23+, use the setOnScrollChangeListener to show/hide the search icon based on scroll position
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// The menu can be created after the page has already scrolled, so this sets the icon's
			// starting state before any scroll event; only the hidden case needs handling here.
			if (requireView().findViewById<ScrollView>(R.id.exploreScrollView).scrollY < scrollThreshold) {
				toolbarSearchIcon?.isVisible = false
			}
		}
		super.onCreateOptionsMenu(menu, inflater)
	}

	/**
	 * Handles only the search item; super is still called for every item, and its return value is
	 * passed through.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			R.id.action_search -> {
				startActivityForResult(
					Intent(activity, KeywordSearchActivity::class.java),
					BrivolioConstants.KeywordSearchFragmentCode
				)
			}
		}
		return super.onOptionsItemSelected(item)
	}

	/**
	 * Smart actions are requested again and the credit state is checked on every resume, not only
	 * on first display.
	 */
	override fun onResume() {
		super.onResume()
		BrivolioAnalyticsService.getInstance().logEvent("v2_view_explore")
		smartActionsViewModel.getSmartActions()
		checkForCreditState()
	}

	/**
	 * Logged-out users always see the pre-qualification card. For logged-in users the choice is
	 * left to the credit-status observer, which is tied to the view lifecycle.
	 */
	private fun checkForCreditState() {
		if (!isLoggedIn()) {
			preQualifiedFragment.view?.visibility = View.VISIBLE
			return
		}
		financeViewModel.creditStatus.observe(viewLifecycleOwner, ExploreFragmentCreditStateObserver<Any>(this))
	}

	/**
	 * Shows the purchase card only when a vehicle is currently in purchase. Tapping the card opens
	 * My Cars, and the card's cancel control starts the cancellation prompt.
	 */
	private fun checkForVehiclePurchase() {
		val vehicleInPurchase = vehicleInPurchaseProvider.vehicleInPurchase
		if (vehicleInPurchase?.vehicle != null) {
			val vehicle = vehicleInPurchase.vehicle
			if (vehicle != null) {
				requireView().findViewById<CarPurchaseView>(R.id.carPurchaseView).apply {
					visibility = View.VISIBLE
					setBackgroundColor(MiscUtilities.getColor(R.color.transparent_color))
					setOnClickListener(View.OnClickListener {
						this@ExploreFragment.findNavController().navigate(R.id.navigation_mycars)
					})
					populateView(vehicle, View.OnClickListener {
						this@ExploreFragment.cancelPurchaseProcessStarted()
					})
				}
			}
		}
	}

	/**
	 * Builds a search from the cancelled vehicle's make and model through myCarsViewModel. If no
	 * cancelled vehicle is stored, it shows a generic error toast and records a non-fatal
	 * exception in Crashlytics.
	 */
	private fun browseSimilarCarsLikeThis() {
		val canceledVehicle = vehicleInPurchaseProvider.getCanceledVehicle()
		val vehicle = canceledVehicle?.vehicle
		val searchFiltersRequest = if (vehicle != null) {
			myCarsViewModel.getVehicleInProgressSearchRequest(
				vehicle.make,
				vehicle.model
			)
		} else { null }

		if (vehicle != null) {
			startActivityForResult(
				searchFiltersRequest?.filters?.let {
					SearchResultsActivity.createIntent(
						requireContext(),
						it,
						true
					)
				},
				REQUEST_CODE_SRP)
		}

		if (vehicle == null) {
			Toast.makeText(
				activity, R.string.something_went_wrong, Toast.LENGTH_LONG
			).show()
			FirebaseCrashlytics.getInstance()
				.recordException(Exception("${TAG}: showBrowseSimilar - Failed to show BrowseSimilar, Exception: cancelledVehicleIsNull"))
		}
	}

	/**
	 * Logs the card title, stores the lifestyle in the view model as the latest search, then opens
	 * results with the card's own filters.
	 */
	override fun onLifestyleSelect(lifestyle: LifestyleSearch) {
		BrivolioAnalyticsService.getInstance().logEvent(
			"$fragmentName - Lifestyle",
			mapOf("Card Name" to lifestyle.imageTitle)
		)
		viewModel.updateSearchFilters(lifestyle)
		if (activity is MainActivity) {
			startActivityForResult(
				SearchResultsActivity.createIntent(requireContext(), lifestyle.filters, false),
				REQUEST_CODE_SRP
			)
		}
	}

	/*****  LISTENERS */
	private fun setupListeners() {
		// Tapping the search bar opens the keyword search screen; its answer comes back through
		// the keyword branch of onActivityResult.
		requireView().findViewById<RelativeLayout>(R.id.searchBarHolder).setOnClickListener {
			startActivityForResult(
				Intent(activity, KeywordSearchActivity::class.java),
				BrivolioConstants.KeywordSearchFragmentCode
			)
		}
		requireView().findViewById<ImageView>(R.id.voiceSearch).setOnClickListener {
			startSearchRecognitionActivity()
		}
		// The URL is read from the view model at tap time, not when the listener is set.
		requireView().findViewById<MaterialButton>(R.id.learnMoreButton).setOnClickListener {
			MiscUtilities.openWebPage(viewModel.getLearnMoreDiscountUrl(), requireContext())
		}
	}

	/**
	 * Public and calling requireView-dependent observers, so it may be called only once the view
	 * exists. Every eligibility change rebuilds the chip row and requests actions again; a
	 * separate observer class also receives each eligibility value.
	 */
	fun setupObservers() {
		smartActionsViewModel.smartActions.observe(viewLifecycleOwner, ExploreFragmentActionsObserver(this))

		viewModel.getDiscountEligibility().observe(
			viewLifecycleOwner,
			Observer {
				addSmartActions()
				smartActionsViewModel.getSmartActions()
			}
		)
		viewModel.getDiscountEligibility().observe(viewLifecycleOwner, ExploreFragmentDiscountObserver(this))
		viewModel.cancelPurchaseLiveData.observe(viewLifecycleOwner, ExploreFragmentCancelPurchaseObserver(this))
	}

	/**
	 * Primary action closes the sheet and keeps the purchase; secondary action confirms the
	 * cancellation.
	 */
	private fun cancelPurchaseProcessStarted() {
		val confirmRemoveVehicle =
			TopRoundedBottomDialogFragment.BottomAlertAction(
				clickListener = View.OnClickListener {
					this.hideBottomAlert()
				}
			).text(getString(R.string.cancel_purchase_go_back_button_title))
		val cancelVehicle =
			TopRoundedBottomDialogFragment.BottomAlertAction(
				clickListener = View.OnClickListener {
					this.confirmCancelPurchase()
				}
			).text(getString(R.string.cancel_purchase_cancel_confirm_button_title))

		this.showBottomAlert(
			builder = TopRoundedBottomDialogFragment.Builder(
				dialogType = TopRoundedBottomDialogFragment.TopRoundedBottomDialogType.HorizontalSelections,
				headerTitle = getString(R.string.cancel_purchase_prompt_title),
				message = SpannableString(getString(R.string.cancel_purchase_prompt_content)),
				primaryAction = confirmRemoveVehicle,
				secondaryAction = cancelVehicle
			)
		)
	}

	/**
	 * Internal entry points that move the open bottom alert to its loading, confirmed or failed
	 * state.
	 */
	internal fun loadingCallback() = setBottomAlertLoading()
	internal fun successCallback() = showCancelPurchaseConfirmedDialog()
	internal fun failureCallback() = showUnableToCancelDialog()

	/**
	 * Only starts the request; its outcome arrives through the cancelPurchaseLiveData observer.
	 */
	private fun confirmCancelPurchase() {
		viewModel.cancelPurchase()
	}

	/**
	 * Follow-up sheet after a confirmed cancellation. Each choice first closes the alert, then
	 * logs, then navigates; "view all" searches around the user's current location without
	 * filters.
	 */
	private fun postCancelPurchaseFlowStarted() {
		val browseSimilarInventory =
			TopRoundedBottomDialogFragment.BottomAlertAction(
				clickListener = View.OnClickListener {
					this.hideBottomAlert()
					this.browseSimilarAnalytics()
					this.browseSimilarCarsLikeThis()
				}
			).text(getString(R.string.cancel_purchase_browse_similar_inventory))
		val viewAllInventory =
			TopRoundedBottomDialogFragment.BottomAlertAction(
				clickListener = View.OnClickListener {
					this.hideBottomAlert()
					this.viewAllInventoryAnalytics()
					startActivityForResult(
						SearchResultsActivity.createIntent(
							requireContext(),
							SearchFiltersRequest(
								filters				= null,
								location			= this.userLocation.getUserLocation(),
								sortBy				= null
							)
						),
						REQUEST_CODE_SRP
					)
				}
			).text(getString(R.string.cancel_purchase_view_all_available_vehicles))

		this.bottomAlertTransitionTo(
			builder = TopRoundedBottomDialogFragment.Builder(
				dialogType					= TopRoundedBottomDialogFragment.TopRoundedBottomDialogType.VerticalSelections,
				headerTitle					= getString(R.string.cancel_purchase_still_looking_similar_cars_title),
				message				= SpannableString(getString(R.string.cancel_purchase_still_looking_similar_cars_content)),
				primaryAction			= browseSimilarInventory,
				secondaryAction			= viewAllInventory,
				isCancellable				= true
			)
		)
	}

	private fun browseSimilarAnalytics() {
		BrivolioAnalyticsService.getInstance().logEvent(
			"v2_browse_similar_cancel_purchase_tapped",
			mapOf("ScreenName" to "Explore")
		)
	}

	private fun viewAllInventoryAnalytics() {
		BrivolioAnalyticsService.getInstance().logEvent(
			"v2_view_all_inventory_cancel_purchase_tapped",
			mapOf("ScreenName" to "Explore")
		)
	}

	/**
	 * Both dismissing the confirmation and the end of its 2000 ms transition lead to the follow-up
	 * sheet.
	 */
	fun showCancelPurchaseConfirmedDialog() {
		this.bottomAlertTransitionTo(
			TopRoundedBottomDialogFragment.Builder(
				dialogType = TopRoundedBottomDialogFragment.TopRoundedBottomDialogType.Confirmation,
				headerTitle = getString(R.string.cancel_purchase_cancel_confirmed_title),
				dismissAction = { this.postCancelPurchaseFlowStarted() },
				transitionFinishedAction = { this.postCancelPurchaseFlowStarted() },
				headerIcon = R.drawable.ic_large_dark_checkmark
			),
			animationDuration = 2_000L
		)
	}

	/**
	 * Failure sheet: the primary action only closes it, and the secondary action logs, dials
	 * support, then closes.
	 */
	fun showUnableToCancelDialog() {
		this.bottomAlertTransitionTo(
			builder = TopRoundedBottomDialogFragment.Builder(
				dialogType = TopRoundedBottomDialogFragment.TopRoundedBottomDialogType.HorizontalSelections,
				headerTitle = getString(R.string.cancel_purchase_unable_to_change_title),
				message = SpannableString(getString(R.string.cancel_purchase_unable_to_change_content)),
				primaryAction =
				TopRoundedBottomDialogFragment.BottomAlertAction(
					clickListener = View.OnClickListener {
						this.hideBottomAlert()
					}
				).text(getString(R.string.bottom_sheet_option_cancel)),
				secondaryAction =
				TopRoundedBottomDialogFragment.BottomAlertAction(
					clickListener = View.OnClickListener {
						BrivolioAnalyticsService.getInstance().logEvent(
							"v2_cancel_order_call_support",
							mapOf("ScreenName" to "My Cars")
						)
						this.callSupportForPurchaseCancellation()
						this.hideBottomAlert()
					}
				).text(getString(R.string.cancel_purchase_call_support)),
				headerIcon = R.drawable.ic_red_caution
			)
		)
	}

	private fun callSupportForPurchaseCancellation() {
		// Helper function to dial the Advocates Phone Number
		this.requireContext().dialAdvocatesPhone()
	}

	private fun startSearchRecognitionActivity() {
		startActivityForResult(voiceSearchIntent, REQUEST_CODE_SEARCH)
	}

	/**
	 * Builds a new free-form recognition intent on each access, reusing the search bar hint as the
	 * spoken prompt.
	 */
	private val voiceSearchIntent: Intent
		get() {
			val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
			intent.putExtra(
				RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
			)
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.explore_search_bar_hint_text))
			return intent
		}

	/**
	 * Request codes for onActivityResult. The keyword code is checked first there, so a clash with
	 * it would send these results down the keyword branch.
	 */
	companion object {
		const val REQUEST_PURCHASE_PROCESS = 0
		const val REQUEST_CODE_SEARCH = 1
		const val REQUEST_CODE_SRP = 2
	}
}
