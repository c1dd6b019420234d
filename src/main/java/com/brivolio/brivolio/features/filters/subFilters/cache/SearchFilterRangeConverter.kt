/*
 * Lets Room store a SearchFilterRangeRequest as JSON text and turn that text back into the object
 * on read. The two methods mirror each other, and null passes straight through in both directions.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRangeRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

//SearchFilterRange converter
class SearchFilterRangeConverter {

    @TypeConverter
    fun fromSearchFilterRange(range: SearchFilterRangeRequest?): String? {
        range ?: return null
        return Gson().toJson(range, object : TypeToken<SearchFilterRangeRequest>() {}.type)
    }

    @TypeConverter
    fun toSearchFilterRange(rangeString: String?): SearchFilterRangeRequest? {
        rangeString ?: return null
        // If the stored text is not valid JSON for this type, Gson throws a syntax exception
        // rather than returning null, and that exception reaches whoever is reading the row.
        return Gson().fromJson(
            rangeString,
            object : TypeToken<SearchFilterRangeRequest>() {}.type
        )
    }
}
