/*
 * Reads the saved search filters for one smart-action type, or null when there are none, and
 * updates the saved maximum mileage and maximum price separately.
 */
package com.brivolio.brivolio.core.cache

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import com.brivolio.brivolio.features.smartActions.viewModels.SmartActionsType

/**
 * The makes and models, mileage and price the user last searched with, for the smart actions.
 */
interface UserPreferenceFiltersInterface {
    fun getPreferenceFilters(type: SmartActionsType): SearchFiltersRequest?
    fun updatePreferenceMileage(maxMileage: Int)
    fun updatePreferencePrice(maxPrice: Int)
}
