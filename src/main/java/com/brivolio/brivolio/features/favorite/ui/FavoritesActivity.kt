/*
 * Shows the signed-in user's favorite vehicles. The activity inflates a frame layout, adds a
 * FavoritesFragment once, and sets the toolbar title. For a logged-in user, the fragment builds a
 * SearchResultsAdapter over an empty list, covers it with a shimmer skeleton and asks
 * FavoritesViewModel to fetch favorites for the last saved zip. Results come back through
 * favoriteCars, whose loading, success, failure and always branches switch between the skeleton,
 * the list, the empty-state view and a retry dialog. Opening a vehicle starts the display page for
 * a result that decides whether to refetch or leave, and favorite toggles report failures through
 * favoritesUpdate.
 */
package com.brivolio.brivolio.features.favorite.ui

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.getPriorityTag
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.features.favorite.FavoritesViewModel
import com.brivolio.brivolio.features.main.ui.MainActivity
import com.brivolio.brivolio.features.searchResultsPage.adapters.SearchResultsAdapter
import com.brivolio.brivolio.features.searchResultsPage.models.SearchResultVehicle
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel
import com.brivolio.brivolio.features.vehicleDisplayPage.ui.VehicleDisplayPageActivity
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton

import kotlinx.android.synthetic.main.favorites_fragment.view.*

class FavoritesActivity: ActivityBase() {
    override fun getTAG() = TAG
    private val TAG = javaClass.simpleName
    companion object {
        /**
         * CLEAR_TOP with SINGLE_TOP means that if a FavoritesActivity is already in the task, the
         * activities above it are removed and that instance receives the intent instead of a new
         * one being created.
         */
        fun createIntent( context: Context): Intent {
            return Intent(context, FavoritesActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frame_activity)
        // After a configuration change the fragment manager restores the existing fragment, so
        // adding one again would stack a second copy in R.id.frame.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.frame, FavoritesFragment()).commit()
        }
        setupSupportActionBar(true)
        // The flipper is advanced one child, and the title view is then looked up inside the same
        // flipper and given the My Cars title.
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper).showNext()
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper)
                .findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.my_cars_title)
    }

    class FavoritesFragment: FragmentBase(){

        override val TAG = this::class.java.simpleName
        override var fragmentName = "Favorites Fragment"

        private val scope = ViewModelScopeProvider.provideScope(ViewModelScope.MyCars)
        /**
         * Resolved lazily from the MyCars scope on first access, which is configureViews for a
         * logged-in user and otherwise onResume.
         */
        private val viewModel by lazy { scope.get< FavoritesViewModel> ()}

        private lateinit var favoritesSkeletonBuilder: RecyclerViewSkeletonScreen.Builder
        /**
         * Stays null when the user is not logged in, because it is only built in the logged-in
         * branch of configureViews, hence the ?. calls on it.
         */
        var favoritesSkeleton: RecyclerViewSkeletonScreen? = null
        private var toolbarDelegate: ViewFlipperToolbar? = null
        /**
         * Assigned only in the logged-in branch of configureViews, and the favoriteCars observer
         * that uses it is registered only in that branch too.
         */
        lateinit var favoriteRecyclerViewAdapter: SearchResultsAdapter

        override fun onCreateView(
                inflater: LayoutInflater, container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View? {
            // The delegate is kept only when the host implements ViewFlipperToolbar, so
            // onDestroyView can switch the shared toolbar back to the logo.
            if(activity is ViewFlipperToolbar){
                toolbarDelegate = (activity as ViewFlipperToolbar).apply {
                    switchToTitleView(getString(R.string.my_cars_title))
                }
            }
            return inflater.inflate(R.layout.favorites_fragment, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            configureViews()
        }

        override fun onResume() {
            super.onResume()
            // Runs on every resume, including the return from the vehicle display page, not only
            // on first display.
            viewModel.updateFavoriteVehicles()
        }

        override fun onDestroyView() {
            // The progress bar and toolbar are reset before super so the host is not left with
            // this screen's state once the view is gone.
            hideProgressbar()
            toolbarDelegate?.switchToLogo()
            super.onDestroyView()
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // 11 is the request code used when opening the vehicle display page
            if( requestCode == 11 && resultCode == RESULT_OK ){
                // A missing extra reads as false, so an OK result with no data or an unfavorited
                // vehicle refetches the list, letting a vehicle removed on the display page drop
                // out.
                if(data == null || !data.getBooleanExtra("ARGS_VEHICLE_IS_FAVORITED", false)){
                    val zipCode = userLocation.lastSavedSoonestTransfer?.locationInfo?.zip
                    viewModel.fetchFavoriteCars(zipCode)
                }
            } else if(requestCode == 11 && resultCode == 1){
                if(activity is MainActivity)
                    findNavController().navigate(R.id.navigation_mycars)
                else
                    activity?.finish()
            }
        }

        private fun configureViews() {
            if(isLoggedIn()){

                // Starts empty; the favoriteCars observer fills the adapter later through
                // clearItems and addItems.
                val favoriteVehicles = mutableListOf<SearchResultVehicle>()
                // Request code 11 ties this launch to the branches in onActivityResult, and the
                // vehicle's current favorited flag is passed so the display page can report a
                // change back.
                val onVehicleSelected: (SearchResultVehicle, Int) -> Unit = { vehicle, position ->
                    startActivityForResult(VehicleDisplayPageActivity.createIntent(requireContext()
                            , VehicleDisplayPageIntentModel(
                            vehicle.stockNumber.toString()
                            , vehicle.image
                            , vehicle.favorited
                            , vehicle.vehicleId.toString()
                            , vehicle.tags.getPriorityTag(listOf("Manheim"))
                            , vehicle.earliestDelivery
                            , vehicle.financing
                            , vehicle.make
                            , vehicle.model
                    ))
                    , 11)
                }

                val discountInfoProvider = viewModel.discountInfoProvider
                val cmsInfoProvider = viewModel.cmsInfoProvider

                // isFavorite is the vehicle's current state, so true removes it and false adds it;
                // every tap logs v2_tap_favorite, and an add also logs v2_add_favorite.
                val onFavoriteSelected: (String, String, Boolean) -> Unit = { stockNumber, _, isFavorite ->
                    BrivolioAnalyticsService.getInstance().logEvent("v2_tap_favorite", mapOf("Screen Name" to fragmentName, "Stock Number" to stockNumber))
                    if(isFavorite) {
                        viewModel.removeFromFavorite(stockNumber, userLocation.lastSavedSoonestTransfer?.locationInfo?.zip)
                    } else{
                        BrivolioAnalyticsService.getInstance().logEvent("v2_add_favorite", mapOf("Screen Name" to fragmentName, "Stock Number" to stockNumber))
                        viewModel.addToFavorite(stockNumber, userLocation.lastSavedSoonestTransfer?.locationInfo?.zip)
                    }

                }
                favoriteRecyclerViewAdapter = SearchResultsAdapter(favoriteVehicles, onVehicleSelected, cmsInfoProvider, discountInfoProvider, true, onFavoriteSelected )
                view!!.favoriteCarsRecyclerView.adapter = favoriteRecyclerViewAdapter
                view!!.favoriteCarsRecyclerView.layoutManager = LinearLayoutManager(context)
                // LinearSnapHelper makes a fling settle with the item nearest the center snapped
                // to the center.
                LinearSnapHelper().attachToRecyclerView(view!!.favoriteCarsRecyclerView)
                // Observers are attached before fetchFavoriteCars is called below, so the fetch's
                // emissions reach the loading and result branches.
                setupObservers()
                // The skeleton wraps the same adapter and shows skeletonCount shimmering
                // placeholder rows until hide() puts the real adapter back.
                favoritesSkeletonBuilder = Skeleton.bind(view!!.favoriteCarsRecyclerView)
                        .adapter(view!!.favoriteCarsRecyclerView.adapter)
                        .load(R.layout.search_result_item_placeholder)
                        .frozen(false)
                        .count(BrivolioConstants.skeletonCount)
                        .shimmer(true)
                favoritesSkeleton = favoritesSkeletonBuilder.show()
                val zipCode = userLocation.lastSavedSoonestTransfer?.locationInfo?.zip
                viewModel.fetchFavoriteCars(zipCode)
            } else{
                // A logged-out user sees the empty state directly; no adapter, skeleton, observers
                // or fetch are set up.
                showNoFavoritesView(true)
            }
        }

        private fun showNoFavoritesView( isVisible: Boolean){
            if(isVisible){
                view!!.noResultsViewContainer.visibility = View.VISIBLE
                view!!.favoriteCarsRecyclerView.visibility = View.GONE
            } else{
                view!!.noResultsViewContainer.visibility = View.GONE
                view!!.favoriteCarsRecyclerView.visibility = View.VISIBLE
            }
        }

        private fun setupObservers() {
            viewModel.favoriteCars.observe(viewLifecycleOwner, Observer { it ->
                it.resourceLoading {
                    favoritesSkeleton?.show()
                }
                it.succeeded { list ->
                    BrivolioAnalyticsService.getInstance().logEvent("v2_view_favorites", mapOf("Result size" to "${list?.size}"))
                    // Null and empty lists both show the empty state; otherwise the adapter's
                    // contents are replaced wholesale, so three favorites mean clearItems, then
                    // addItems with three vehicles.
                    if(list.isNullOrEmpty()){
                        view!!.favoriteCarsRecyclerView.visibility = View.GONE
                        view!!.noResultsViewContainer.visibility = View.VISIBLE
                    } else{
                        view!!.favoriteCarsRecyclerView.visibility = View.VISIBLE
                        view!!.noResultsViewContainer.visibility = View.GONE
                        favoriteRecyclerViewAdapter.clearItems()
                        favoriteRecyclerViewAdapter.addItems(list.toMutableList())
                    }
                }
                it.failed{ error ->
                    Log.w(TAG, error)

                    // An empty error message is treated as having no favorites, while any other
                    // message offers a retry dialog whose action closes the alert and fetches
                    // again with the zip5 field.
                    if(error.isEmpty())
                        showNoFavoritesView(true)
                    else{
                        // The dialog is only built and shown when a fragment manager is available.
                        fragmentManager?.let {
                            val errorDialog = BottomAlertDialogFragment.Builder(
                                            title = getString(R.string.oops),
                                            message = getString(R.string.favorites_skeleton_error_msg),
                                            primaryAction = BottomAlertDialogFragment.BottomAlertAction(
                                                    clickListener = View.OnClickListener {
                                        hideBottomAlert()
                                        viewModel.fetchFavoriteCars(userLocation.lastSavedSoonestTransfer?.locationInfo?.zip5)
                                    }).text(getString(R.string.retry)))
                                    showBottomAlert(errorDialog)
                        }
                    }
                }
                it.always {
                    // When a branch has hidden the list, isShown is false and hide() is skipped.
                    if(view!!.favoriteCarsRecyclerView.isShown) {
                        favoritesSkeleton?.hide()
                    }
                }
            })
            // Reports failures from add and remove calls as an "Error" dialog with the message; a
            // success does nothing here.
            viewModel.favoritesUpdate.observe(viewLifecycleOwner, Observer {
                it.succeeded { }
                it.failed{ error ->
                    showErrorDialog("Error", error)
                }
            })
        }
    }

}
