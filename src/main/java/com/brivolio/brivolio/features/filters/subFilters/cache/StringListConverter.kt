/*
 * Lets Room store a List<String> in one column as a JSON array and rebuild the list on read.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StringListConverter {

    @TypeConverter
    fun fromStringsList(stringList: List<String>?): String? {
        stringList ?: return null
        return Gson().toJson(stringList, object : TypeToken<List<String>>() {}.type)
    }

    @TypeConverter
    fun toStringsList(listString: String?): List<String>? {
        // An empty list is stored as "[]" and reads back as an empty list, which keeps it distinct
        // from a null column.
        listString ?: return null
        return Gson().fromJson(listString, object : TypeToken<List<String>>() {}.type)
    }
}
