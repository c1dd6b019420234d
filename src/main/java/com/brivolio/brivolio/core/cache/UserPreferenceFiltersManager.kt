/*
 * Persists a user's vehicle search state as Gson JSON strings in SharedPreferences: the current
 * filter request, the facet filter response, the last opened search result vehicle, and three
 * preference requests for makes and models, mileage and price. Every property read deserializes
 * the stored string again, and every write serializes it and applies it at once, so no copy is
 * kept in memory. The one exception is the set of manually defaulted filter types, which exists
 * only in this object. Writing searchFilters also refreshes the preference entries taken from it,
 * which getPreferenceFilters and the updatePreference methods later read and adjust. The single
 * instance comes from the companion's instance method, which on its first call also registers
 * every key to be cleared on logout.
 */
package com.brivolio.brivolio.core.cache

import android.content.SharedPreferences
import android.util.Log
import com.brivolio.brivolio.core.extensions.getGsonStoredObject
import com.brivolio.brivolio.core.extensions.getMakesAndModelsOnlyRequest
import com.brivolio.brivolio.core.extensions.getMileageOnlyRequest
import com.brivolio.brivolio.core.extensions.getPriceOnlyRequest
import com.brivolio.brivolio.features.account.models.ProfileExclusionStrategy
import com.brivolio.brivolio.features.explore.location.models.LocationInfo
import com.brivolio.brivolio.features.filters.subFilters.models.FilterTagType
import com.brivolio.brivolio.features.filters.subFilters.models.FilterTagsCombo
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFacetFilters
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOptionExclusionStrategy
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOptionInstanceCreator
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import com.brivolio.brivolio.features.smartActions.viewModels.SmartActionsType
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel
import com.fatboyindustrial.gsonjodatime.Converters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.util.concurrent.atomic.AtomicBoolean

class UserPreferenceFiltersManager private constructor(val cache: SharedPreferences, val localCacheManager: LocalCacheManagerInterface) : UserPreferenceFiltersInterface,
    LatestSearchFiltersInterface {

    /**
     * Storage keys. All seven are passed to registerCleanCacheEvents so they are wiped on logout.
     */
    private val KEYWORDS_SEARCH = "keywords_search"
    private val SEARCH_RESULT_VEHICLE = "searchResultVehicle"
    private val SEARCH_FILTER = "searchFilter"
    private val SEARCH_FILTER_RESPONSE = "searchFilterResponse"
    private val PREFERENCE_PRICE_SEARCH_FILTER = "preferencePriceSearchFilter"
    private val PREFERENCE_MAKES_AND_MODELS_SEARCH_FILTER = "preferenceMakesAndModelsSearchFilter"
    private val PREFERENCE_MILEAGE_SEARCH_FILTER = "preferenceMileageSearchFilter"

    /**
     * Filter types the user reset by hand. The set lives only in memory, so it starts empty in a
     * new process. It is cleared by clearAllSearchFilters and whenever updateSearchFilters
     * receives filters or a keyword.
     */
    private val _manuallyDefaultedFiltersType = mutableSetOf<FilterTagType>()

    /**
     * Makes-and-models slice of the last search, written from the searchFilters setter and read by
     * getPreferenceFilters. A missing key and any deserialization error both read as null.
     */
    private var preferenceMakesAndModelsFilters: SearchFiltersRequest?
        get() {
            val gson = profileExclusiveGsonConverter
            return try {
                cache.getGsonStoredObject(
                    PREFERENCE_MAKES_AND_MODELS_SEARCH_FILTER,
                    object : TypeToken<SearchFiltersRequest>() {}.type,
                    gson
                ) as SearchFiltersRequest?
            }
            catch (ignore: Exception) {
                null
            }
        }

        set(value) {
            val gson = profileExclusiveGsonConverter
            val cacheEditor = cache.edit()
            // A null value removes the key instead of storing JSON null, so a later read finds
            // nothing.
            if (value != null) {
                val searchFilterOptionJson = gson.toJson(value, SearchFiltersRequest::class.java)
                cacheEditor.putString(PREFERENCE_MAKES_AND_MODELS_SEARCH_FILTER, searchFilterOptionJson).apply()
            } else {
                cacheEditor.remove(PREFERENCE_MAKES_AND_MODELS_SEARCH_FILTER).apply()
            }
        }

    /**
     * Mileage slice, written from the searchFilters setter and by updatePreferenceMileage. Any
     * read error yields null.
     */
    private var preferenceMileageFilters: SearchFiltersRequest?
    get() {
        val gson = profileExclusiveGsonConverter
        return try {
            cache.getGsonStoredObject(
                PREFERENCE_MILEAGE_SEARCH_FILTER,
                object : TypeToken<SearchFiltersRequest>() {}.type,
                gson
            ) as SearchFiltersRequest?
        }
        catch (ignore: Exception) {
            null
        }
    }

    set(value) {
        val gson = profileExclusiveGsonConverter
        val cacheEditor = cache.edit()
        if (value != null) {
            val searchFilterOptionJson = gson.toJson(value, SearchFiltersRequest::class.java)
            cacheEditor.putString(PREFERENCE_MILEAGE_SEARCH_FILTER, searchFilterOptionJson).apply()
        } else {
            cacheEditor.remove(PREFERENCE_MILEAGE_SEARCH_FILTER).apply()
        }
    }

    /**
     * Price slice, written from the searchFilters setter and by updatePreferencePrice. Any read
     * error yields null.
     */
    private var preferencePriceFilters: SearchFiltersRequest?
    get() {
        val gson = profileExclusiveGsonConverter
        return try {
            cache.getGsonStoredObject(
                PREFERENCE_PRICE_SEARCH_FILTER,
                object : TypeToken<SearchFiltersRequest>() {}.type,
                gson
            ) as SearchFiltersRequest?
        }
        catch (ignore: Exception) {
            null
        }
    }

    set(value) {
        val gson = profileExclusiveGsonConverter
        val cacheEditor = cache.edit()
        if (value != null) {
            val searchFilterOptionJson = gson.toJson(value, SearchFiltersRequest::class.java)
            cacheEditor.putString(PREFERENCE_PRICE_SEARCH_FILTER, searchFilterOptionJson).apply()
        } else {
            cacheEditor.remove(PREFERENCE_PRICE_SEARCH_FILTER).apply()
        }
    }

    /**
     * Reads and writes use the Joda-Time converters so the vehicle model's date and time fields
     * round-trip. The other keys use different Gson setups, so the stored formats are not
     * interchangeable.
     */
    override var searchResultVehicle: VehicleDisplayPageIntentModel?
        get() {
            val gson = gsonWithConverters
            return try {
                cache.getGsonStoredObject(
                    SEARCH_RESULT_VEHICLE,
                    object : TypeToken<VehicleDisplayPageIntentModel?>() {}.type,
                    gson
                ) as VehicleDisplayPageIntentModel?
            }
            catch (ignore: Exception) {
                null
            }
        }

        set(value) {
            val cacheEditor = cache.edit()
            val gson: Gson = gsonWithConverters
            if (value != null) {
                val storedObjJson = gson.toJson(value, VehicleDisplayPageIntentModel::class.java)
                cacheEditor.putString(SEARCH_RESULT_VEHICLE, storedObjJson).apply()
            } else {
                cacheEditor.remove(SEARCH_RESULT_VEHICLE).apply()
            }
        }

    /**
     * Current search request, serialized with the same profile exclusion strategy as the three
     * preference keys.
     */
    override var searchFilters: SearchFiltersRequest?
        get() {
            val gson = profileExclusiveGsonConverter
            return try {
                cache.getGsonStoredObject(
                    SEARCH_FILTER,
                    object : TypeToken<SearchFiltersRequest>() {}.type,
                    gson
                ) as SearchFiltersRequest?
            }
            catch (ignore: Exception) {
                null
            }
        }

        set(value) {
            val cacheEditor = cache.edit()
            val gson = profileExclusiveGsonConverter
            if (value != null) {
                val storedObjJson = gson.toJson(value, SearchFiltersRequest::class.java)
                cacheEditor.putString(SEARCH_FILTER, storedObjJson).apply()
            } else {
                cacheEditor.remove(SEARCH_FILTER).apply()
            }

            // store preference filters
            value?.getMakesAndModelsOnlyRequest()?.let {
                preferenceMakesAndModelsFilters = it
            }

            value?.getMileageOnlyRequest()?.let {
                preferenceMileageFilters = it
            }

            value?.getPriceOnlyRequest()?.let {
                preferencePriceFilters = it
            }
        }

    /**
     * Last facet filter response, read with a Gson that also registers
     * SearchFilterOptionInstanceCreator for SearchFilterOption.
     */
    override var searchFiltersResponse: SearchFacetFilters?
        get() {
            // a failure while building the converter is reported and yields no response
            val gson = searchFilterOptionGsonConverter ?: return null
            return try {
                cache.getGsonStoredObject(
                    SEARCH_FILTER_RESPONSE,
                    object : TypeToken<SearchFacetFilters?>() {}.type,
                    gson
                ) as SearchFacetFilters?
            }
            catch (ignore: Exception) {
                null
            }
        }

        set(value) {
            // Writing uses only the exclusion strategy; the type registration is added on the read
            // side.
            val gson = GsonBuilder()
                .setExclusionStrategies(SearchFilterOptionExclusionStrategy())
                .create()
            val cacheEditor = cache.edit()
            if (value != null) {
                val storedObjJson = gson.toJson(value, SearchFacetFilters::class.java)
                cacheEditor.putString(SEARCH_FILTER_RESPONSE, storedObjJson).apply()
            } else {
                cacheEditor.remove(SEARCH_FILTER_RESPONSE).apply()
            }
        }

    /**
     * If the type belongs to the financing combo, the combo's other types are marked too, so the
     * combo counts as defaulted as a whole. Adding a type that is already present changes nothing.
     */
    override fun addManuallyDefaultedFilterType(type: FilterTagType) {
        _manuallyDefaultedFiltersType.add(type)

        if(FilterTagsCombo.isTagTypeExistedInFinancingCombo(type)) {
            _manuallyDefaultedFiltersType.addAll(FilterTagsCombo.getRestOfTagTypesFor(type))
        }
    }

    /**
     * Mirrors addManuallyDefaultedFilterType: removing one financing combo type unmarks the rest
     * of the combo.
     */
    override fun removeManuallyDefaultedFilterType(type: FilterTagType) {
        _manuallyDefaultedFiltersType.remove(type)

        if(FilterTagsCombo.isTagTypeExistedInFinancingCombo(type)) {
            _manuallyDefaultedFiltersType.removeAll(FilterTagsCombo.getRestOfTagTypesFor(type))
        }
    }

    override fun isFilterTypeManualyDefaulted(type: FilterTagType): Boolean {
        return _manuallyDefaultedFiltersType.contains(type)
    }

    /**
     * Only the search request, the facet response and the in-memory set are reset. The preference
     * entries and the search result vehicle stay stored.
     */
    override fun clearAllSearchFilters() {
        searchFilters = null
        searchFiltersResponse = null
        _manuallyDefaultedFiltersType.clear()
    }

    override fun updateSearchResultVehicle(vehicle: VehicleDisplayPageIntentModel?) {
        searchResultVehicle = vehicle
    }

    /**
     * Each non-null argument is applied in turn, and each step writes through the searchFilters
     * setter, so the preference entries may be refreshed several times. Example: filters null,
     * keyword "x", location L, sortBy null. The keyword step stores a request with empty
     * SearchFilters if none exists, then sets keywords to "x". The location step then stores that
     * request with L and the old sortBy.
     */
    override fun updateSearchFilters(filters: SearchFilters?, keyword: String?, location: LocationInfo?, sortBy: String?) {
        // New filters replace the old ones entirely, keeping the stored location and sort.
        filters?.let {
            _manuallyDefaultedFiltersType.clear()
            searchFilters = SearchFiltersRequest(it, searchFilters?.location, searchFilters?.sortBy)
        }
        keyword?.let {
            _manuallyDefaultedFiltersType.clear()
            // Makes sure there is a filters object to receive the keyword. Each read of
            // searchFilters here deserializes the stored JSON again.
            if (searchFilters?.filters == null) {
                searchFilters = SearchFiltersRequest(SearchFilters(), searchFilters?.location, searchFilters?.sortBy)
            }
            searchFilters?.let { request ->
                request.filters?.keywords = it
                // The getter returned a fresh copy, so the keyword set on request is persisted
                // only by this reassignment.
                searchFilters = request
            }
        }
        location?.let {
            // Location and sort each replace only their own field and keep the other two from the
            // stored request.
            searchFilters = SearchFiltersRequest(searchFilters?.filters, it, searchFilters?.sortBy)
        }
        sortBy?.let {
            searchFilters = SearchFiltersRequest(searchFilters?.filters, searchFilters?.location, it)
        }
    }

    override fun updateSearchFiltersResponse(filtersResponse: SearchFacetFilters?) {
        searchFiltersResponse = filtersResponse
    }

    /**
     * The when has no else branch, so it must cover every SmartActionsType value; each value maps
     * to one preference key.
     */
    override fun getPreferenceFilters(type: SmartActionsType): SearchFiltersRequest? {
        return when (type) {
            SmartActionsType.MakesAndModels -> preferenceMakesAndModelsFilters
            SmartActionsType.Mileage -> preferenceMileageFilters
            SmartActionsType.Price -> preferencePriceFilters
        }
    }

    override fun updatePreferenceMileage(maxMileage: Int) {
        // With no stored mileage preference, seeds one carrying only the current search location.
        // The seed is then replaced by getMileageOnlyRequest(maxMileage) applied to it, and a null
        // result removes the key.
        if(preferenceMileageFilters == null) {
            val request = SearchFiltersRequest(null, searchFilters?.location, null)
            preferenceMileageFilters = request
        }

        preferenceMileageFilters = preferenceMileageFilters?.getMileageOnlyRequest(maxMileage)
    }

    override fun updatePreferencePrice(maxPrice: Int) {
        // Same flow as updatePreferenceMileage: seed a request carrying only the location if none
        // is stored, then store getPriceOnlyRequest(maxPrice) applied to it.
        if(preferencePriceFilters == null) {
            val request = SearchFiltersRequest(null, searchFilters?.location, null)
            preferencePriceFilters = request
        }

        preferencePriceFilters = preferencePriceFilters?.getPriceOnlyRequest(maxPrice)
    }

    /**
     * These custom getters build a new Gson on every access rather than caching one.
     */
    private val profileExclusiveGsonConverter: Gson get() =
        GsonBuilder()
            .setExclusionStrategies(ProfileExclusionStrategy())
            .create()

    private val gsonWithConverters: Gson get() =
        Converters
            .registerDateMidnight(Converters.registerLocalTime(Converters.registerDateTime(GsonBuilder())))
            .create()

    /**
     * Nullable. A failure while building is logged and recorded, and the searchFiltersResponse
     * getter then returns null.
     */
    private val searchFilterOptionGsonConverter: Gson? get() {
        return try {
            GsonBuilder()
                .registerTypeAdapter(SearchFilterOption::class.java, SearchFilterOptionInstanceCreator())
                .setExclusionStrategies(SearchFilterOptionExclusionStrategy())
                .create()
        } catch (ex: Exception) {
            Log.d("SearchFilterResponse", "AppInfoManager error out: ${ex.message}")
            FirebaseCrashlytics.getInstance()
                .recordException(Exception("SearchFilterOption deserialize failed, error info: ${ex.message}"))
            null
        }
    }

    /**
     * Called once, from instance, right after construction, so the logout clean-up knows every key
     * this class writes.
     */
    private fun registerCleanCacheEvents() {
        localCacheManager.registerCleanEvents(
            CleanCacheEvent.CleanOnLogOut, listOf(
                KEYWORDS_SEARCH,
                SEARCH_RESULT_VEHICLE,
                SEARCH_FILTER,
                SEARCH_FILTER_RESPONSE,
                PREFERENCE_PRICE_SEARCH_FILTER,
                PREFERENCE_MAKES_AND_MODELS_SEARCH_FILTER,
                PREFERENCE_MILEAGE_SEARCH_FILTER,
            )
        )
    }

    companion object {
        private lateinit var singleton: UserPreferenceFiltersManager
        private val initialized = AtomicBoolean(false)

        /**
         * Only the first call builds the instance and registers clean events. Later calls ignore
         * their arguments and return the existing singleton.
         */
        fun instance(cache: SharedPreferences, localCacheManager: LocalCacheManagerInterface): UserPreferenceFiltersManager {
            if (!initialized.getAndSet(true)) {
                singleton = UserPreferenceFiltersManager(cache, localCacheManager)
                singleton.registerCleanCacheEvents()
                return singleton
            }
            return singleton
        }
    }
}
