/*
 * Hosts a two-tab screen, with one tab for owned cars and one for favorites, and swaps child
 * fragments in a single container. Both view models are injected from the same MyCars scope. On
 * view creation the observers are registered first. Then the tabs are built, the tab given by
 * index is selected and its content shown, and only after that is the tab listener attached. When
 * exactly one owned car is known, the owned tab skips the list and opens that car's order or
 * dashboard screen directly.
 */
package com.brivolio.brivolio.features.mycars

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.dashboard.ui.DashboardFragment
import com.brivolio.brivolio.features.favorite.FavoritesViewModel
import com.brivolio.brivolio.features.favorite.ui.FavoritesActivity
import com.brivolio.brivolio.features.mycars.deliveryStatus.ui.OPDFragment
import com.brivolio.brivolio.features.mycars.ownedCars.MyCarsViewModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsCardInfoModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePurchaseStatus
import com.brivolio.brivolio.features.mycars.ownedCars.ui.MyCarsFragment
import com.google.android.material.tabs.TabLayout

/**
 * index picks the starting tab: 0 for owned, 1 for favorites. Any other value selects no tab, and
 * selectFragmentToShow adds nothing.
 */
class MyCarsTabsFragment(val index: Int = 0) : FragmentBase() {

    /**
     * Ordinals double as tab positions, so this order must match the order in which setUpTabs adds
     * the tabs.
     */
    enum class MyCarsTabs {
        OWNED, FAVORITES
    }

    private val favoritesViewModel: FavoritesViewModel by
        ViewModelScopeProvider.provideScope(ViewModelScope.MyCars).inject()

    private val myCarsViewModel: MyCarsViewModel by
        ViewModelScopeProvider.provideScope(ViewModelScope.MyCars).inject()

    override var fragmentName = "My Cars Tabs"

    override val TAG: String = MyCarsTabsFragment::class.java.simpleName

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.my_cars_tabs, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Turn off base event collection
        shouldLogOnResume = false

        setUpObservers()

        // Skipped when state is being restored. selectFragmentToShow, called from setUpTabs, still
        // replaces the container for the chosen tab.
        if (savedInstanceState == null) {
            transactFragment(MyCarsFragment())
        }

        setUpTabs()

        // Favorites are fetched only for signed-in users, passing the zip of the last saved
        // transfer location, which may be null.
        if (isLoggedIn()) {
            favoritesViewModel.fetchFavoriteCars(
                userLocation.lastSavedSoonestTransfer?.locationInfo?.zip
            )
        }
    }

    private fun setUpObservers() {
        // This observer and the next one both write the favorites tab label, so whichever emits
        // last wins. A count is appended only when it is positive: three favorites give the title
        // followed by " (3)", and zero gives the bare title.
        favoritesViewModel.favoriteCars.observe(viewLifecycleOwner, Observer {
            it.succeeded { favoriteCases ->
                requireView().findViewById<TabLayout>(R.id.myCarsTabLayout)
                    .getTabAt(MyCarsTabs.FAVORITES.ordinal)?.text =
                    if (favoriteCases.isNotEmpty()) "${getString(R.string.favorites_title)} (${favoriteCases.size})" else getString(
                        R.string.favorites_title
                    )
            }
        })

        favoritesViewModel.numOfFavCars.observe(viewLifecycleOwner, Observer {
            it.succeeded { carCount ->
                requireView().findViewById<TabLayout>(R.id.myCarsTabLayout)
                    .getTabAt(MyCarsTabs.FAVORITES.ordinal)?.text =
                    if (carCount > 0) "${getString(R.string.favorites_title)} ($carCount)" else getString(
                        R.string.favorites_title
                    )
            }
        })

        // The single car is opened automatically only while the owned tab is selected, so a result
        // that arrives late does not replace the favorites content.
        myCarsViewModel.ownedCars.observe(viewLifecycleOwner, Observer {
            it.succeeded { myCarsCardInfoModels ->
                if (myCarsCardInfoModels.size == 1) {
                    if (requireView().findViewById<TabLayout>(R.id.myCarsTabLayout).selectedTabPosition == MyCarsTabs.OWNED.ordinal)
                        showSingleCar(myCarsCardInfoModels[0])
                }
            }
        })
    }

    /**
     * Every replace is added to the back stack, so each tab switch or car opening adds an entry.
     */
    private fun transactFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.mycars_fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Falls back to the list when no data has loaded yet or when there are zero or several cars.
     */
    private fun showOwnedCarsFragment() {
        val ownedCars = myCarsViewModel.ownedCars.value
        if (ownedCars?.data != null) {
            if (ownedCars.data.size == 1) {
                showSingleCar(ownedCars.data[0])
            } else {
                transactFragment(MyCarsFragment())
            }
        } else {
            transactFragment(MyCarsFragment())
        }
    }

    private fun showFavoritesFragment() {
        transactFragment(FavoritesActivity.FavoritesFragment())
    }

    private fun setUpTabs() {
        requireView().findViewById<TabLayout>(R.id.myCarsTabLayout).addTab(
            requireView().findViewById<TabLayout>(R.id.myCarsTabLayout).newTab().setText(R.string.owned_title))
        requireView().findViewById<TabLayout>(R.id.myCarsTabLayout).addTab(
            requireView().findViewById<TabLayout>(R.id.myCarsTabLayout).newTab().setText(R.string.favorites_title))

        // The tab is selected before the listener is attached, so this selection does not reach
        // onTabSelected. selectFragmentToShow performs the first display instead.
        requireView().findViewById<TabLayout>(R.id.myCarsTabLayout).getTabAt(index)?.select()

        selectFragmentToShow()
        requireView().findViewById<TabLayout>(R.id.myCarsTabLayout).addOnTabSelectedListener(MyCarsTabSelectedListener())
    }

    private fun selectFragmentToShow() {
        when (index) {
            MyCarsTabs.OWNED.ordinal -> showOwnedCarsFragment()
            MyCarsTabs.FAVORITES.ordinal -> showFavoritesFragment()
        }
    }

    /**
     * Only OrderPlaced and PostPurchase navigate, each calling selectCar before its transaction.
     * Any other status leaves the current content in place.
     */
    internal fun showSingleCar(car: MyCarsCardInfoModel) {
        when (car.purchaseStatus) {
            VehiclePurchaseStatus.OrderPlaced -> {
                myCarsViewModel.selectCar(car.vehicle.vehicleId)
                transactFragment(OPDFragment())
            }

            VehiclePurchaseStatus.PostPurchase -> {
                // The index and count attributes are fixed at 0 and 1, matching the single-car
                // case.
                BrivolioAnalyticsService.getInstance().logEvent(
                    eventName = "v2_view_my_car_dashboard",
                    attributes = mapOf(
                        "VehicleID" to car.vehicle.vehicleId,
                        "vehicle index" to 0,
                        "vehicle count" to 1,
                    )
                )
                myCarsViewModel.selectCar(car.vehicle.vehicleId)
                transactFragment(DashboardFragment())
            }

            else -> {
            }
        }
    }

    /**
     * Unselect and reselect do nothing, so tapping the current tab does not reload its content.
     */
    inner class MyCarsTabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            when (tab?.position) {
                MyCarsTabs.OWNED.ordinal -> showOwnedCarsFragment()
                MyCarsTabs.FAVORITES.ordinal -> showFavoritesFragment()
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            // No op
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            // no op
        }
    }
}
