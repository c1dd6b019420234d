/*
 * Declares the contract for the latest search state: the request filters, the facet response and a
 * vehicle picked from the results, plus a set of filter types marked as manually defaulted.
 * Callers update each piece separately and can clear everything at once.
 */
package com.brivolio.brivolio.core.cache

import com.brivolio.brivolio.features.explore.location.models.LocationInfo
import com.brivolio.brivolio.features.filters.subFilters.models.FilterTagType
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFacetFilters
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel

interface LatestSearchFiltersInterface {

    /**
     * Nullable; when it is null, every default argument of updateSearchFilters is null as well, so
     * a partial update then stores nulls for the omitted parts.
     */
    val searchFilters: SearchFiltersRequest?
    val searchFiltersResponse: SearchFacetFilters?
    val searchResultVehicle: VehicleDisplayPageIntentModel?

    /**
     * Saves the latest search filters; arguments left out keep the currently stored values.
     */
    fun updateSearchFilters(filters: SearchFilters? = searchFilters?.filters,
                            keyword: String? = searchFilters?.filters?.keywords,
                            location: LocationInfo? = searchFilters?.location,
                            sortBy: String? = searchFilters?.sortBy)

    fun updateSearchFiltersResponse(filtersResponse: SearchFacetFilters?)
    fun updateSearchResultVehicle(vehicle: VehicleDisplayPageIntentModel?)
    fun clearAllSearchFilters()
    fun isFilterTypeManualyDefaulted(type: FilterTagType): Boolean
    /**
     * Adding and removing mark or unmark the filter type that isFilterTypeManualyDefaulted reports
     * on.
     */
    fun addManuallyDefaultedFilterType(type: FilterTagType)
    fun removeManuallyDefaultedFilterType(type: FilterTagType)
}
