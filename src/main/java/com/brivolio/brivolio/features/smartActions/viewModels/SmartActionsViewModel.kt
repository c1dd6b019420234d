/*
 * Builds the ordered list of smart action labels for the user and publishes it through the
 * smartActions LiveData. getSmartActions appends labels in a fixed order: the title, an optional
 * last-viewed entry, a search entry, a price limit, a mileage limit, all vehicles, and then either
 * account creation or favorites. Each choice depends on the latest search state, the saved price
 * and mileage preference filters, and the login status. When the price or mileage label falls back
 * to its default, the default is also written into the preference holder, so each call can change
 * the stored preferences.
 */
package com.brivolio.brivolio.features.smartActions.viewModels

import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.CreditStatusInterface
import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.cache.UserPreferenceFiltersInterface
import com.brivolio.brivolio.core.dataHolder.ResourceListHolder
import com.brivolio.brivolio.core.extensions.asFormattedCurrency
import com.brivolio.brivolio.core.extensions.asFormattedMiles

class SmartActionsViewModel(private val latestSearchFiltersHolder: LatestSearchFiltersInterface,
                            val userPrefFiltersHolder: UserPreferenceFiltersInterface,
                            private val authInfo: AuthInfoProviderInterface,
                            private val creditStatusManager: CreditStatusInterface) : ViewModelBase() {
    private val TAG: String = this.javaClass.simpleName
    override fun getTAG() = TAG

    companion object{
        const val titleAction = "FOR YOU"
        const val recentlyViewedAction = "Last Viewed"
        const val continueSearchAction = "Continue Search"
        const val popularInventoryAction = "Popular Inventory"
        const val lessThanDefaultPriceAction = "< \$15k"
        const val lessThanDefaultMilesAction = "< 35k Miles"
        const val allVehicles = "All Vehicles"
        const val createAccount = "Create an account"
        const val favorites = "Favorites"
        const val rateBrivolio = "Rate Brivolio"
        const val financing = "Financing"
        const val allFilters = "Filters"

        /**
         * Holds the same limit as lessThanDefaultPriceAction, so changing only one makes the label
         * disagree with the stored preference.
         */
        const val DEFAULT_PRICE = 15000
        /**
         * A saved maximum at or above this counts as no limit: 69999 gets its own label, while
         * 70000 falls back to the default.
         */
        const val MAX_PRICE_TO_BE_ACTION = 70000

        const val DEFAULT_MILES = 35000
        const val MAX_MILES_TO_BE_ACTION = 70000

    }
    /**
     * Set with postValue, so observers receive the list on the main thread, and only the latest of
     * several quick posts is delivered.
     */
    val smartActions = MutableLiveData<ResourceListHolder<String>>()

    fun getSmartActions() {

        val actionList = mutableListOf<String>()

        actionList.add(titleAction)

        // A stored search result vehicle is the only condition for showing the last-viewed action.
        if (latestSearchFiltersHolder.searchResultVehicle != null)
            actionList.add(recentlyViewedAction)

        val items = latestSearchFiltersHolder.searchFilters?.filters?.keywords

        // Continue Search is chosen when keywords exist or a filters object exists even without
        // keywords; Popular Inventory appears only when no filters exist at all.
        if (items.isNullOrEmpty()) {
            if (latestSearchFiltersHolder.searchFilters?.filters == null)
                actionList.add(popularInventoryAction)
            else
                actionList.add(continueSearchAction)
        } else
            actionList.add(continueSearchAction)


        // For example, a saved max of 20000 shows as "< " plus the formatted currency, while a
        // missing preference, a null max or 70000 or more uses the default.
        userPrefFiltersHolder.getPreferenceFilters(SmartActionsType.Price)?.let {
            val priceFilter = it.filters?.price?.max
            if (priceFilter != null) {
                if (priceFilter < MAX_PRICE_TO_BE_ACTION)
                    actionList.add("< ${priceFilter.asFormattedCurrency()}")
                else
                    addDefaultPriceAction(actionList)
            } else
                addDefaultPriceAction(actionList)

        } ?: run {

            addDefaultPriceAction(actionList)
        }


        // Follows the same rule as price, with the mileage max compared against
        // MAX_MILES_TO_BE_ACTION and formatted as miles.
        userPrefFiltersHolder.getPreferenceFilters(SmartActionsType.Mileage)?.let {
            val milesFilter = it.filters?.mileage?.max

            if (milesFilter != null) {
                if (milesFilter < MAX_MILES_TO_BE_ACTION)
                    actionList.add("< ${milesFilter.asFormattedMiles()}")
                else
                    addDefaultMilesAction(actionList)
            } else
                addDefaultMilesAction(actionList)

        } ?: run {

            addDefaultMilesAction(actionList)
        }

        actionList.add(allVehicles)

        // Exactly one of createAccount or favorites always ends the list, depending on login
        // state.
        if (!authInfo.isLoggedIn()) {
            actionList.add(createAccount)
        } else {
            actionList.add(favorites)
        }

        smartActions.postValue(ResourceListHolder.success(actionList))
    }

    /**
     * Also stores DEFAULT_MILES as the preferred mileage, so the next call finds 35000 and formats
     * it instead of using this fallback.
     */
    private fun addDefaultMilesAction(actionList: MutableList<String>) {
        actionList.add(lessThanDefaultMilesAction)
        userPrefFiltersHolder.updatePreferenceMileage(DEFAULT_MILES)
    }

    /**
     * Also stores DEFAULT_PRICE as the preferred price, so later calls read 15000 back from the
     * preference holder.
     */
    private fun addDefaultPriceAction(actionList: MutableList<String>) {
        actionList.add(lessThanDefaultPriceAction)
        userPrefFiltersHolder.updatePreferencePrice(DEFAULT_PRICE)
    }

}
