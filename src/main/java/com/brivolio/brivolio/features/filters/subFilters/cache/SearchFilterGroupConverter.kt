/*
 * Lets Room store a list of SearchFilterGroupRequest as one JSON text column and rebuild the list
 * when a row is read. A null list and a null column map to each other.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroupRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

//SearchFilterGroup converter
class SearchFilterGroupConverter {

    @TypeConverter
    fun fromSearchFilterGroupList(group: List<SearchFilterGroupRequest>?): String? {
        group ?: return null
        // The TypeToken keeps the list's element type, so Gson writes and later rebuilds real
        // SearchFilterGroupRequest objects instead of generic maps.
        return Gson().toJson(group, object : TypeToken<List<SearchFilterGroupRequest>>() {}.type)
    }

    @TypeConverter
    fun toSearchFilterGroupList(groupString: String?): List<SearchFilterGroupRequest>? {
        groupString ?: return null
        return Gson().fromJson(
            groupString,
            object : TypeToken<List<SearchFilterGroupRequest>>() {}.type
        )
    }
}
