/*
 * Lets Room keep a whole SearchFilters object in one column as Gson JSON and restore it on read.
 * Null stays null both ways.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

//SearchFilters converter
class SearchFiltersRequestConverter {

    @TypeConverter
    fun fromSearchFiltersRequest(filters: SearchFilters?): String? {
        // Without this check Gson would write the text "null", so the column would hold a string
        // instead of SQL NULL.
        filters ?: return null
        return Gson().toJson(filters, object : TypeToken<SearchFilters>() {}.type)
    }

    @TypeConverter
    fun toSearchFiltersRequest(filtersString: String?): SearchFilters? {
        filtersString ?: return null
        return Gson().fromJson(
            filtersString,
            object : TypeToken<SearchFilters>() {}.type
        )
    }
}
