/*
 * Keeps a List<Int> in one Room text column as a JSON array and reads it back; a null list or null
 * column gives null.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A Room TypeConverter for a List<Int> object.
 */
class IntListConverter {

    @TypeConverter
    fun fromStringsList(intList: List<Int>?): String? {
        return intList?.run {
            val gson = Gson()
            val type = object : TypeToken<List<Int>>() {}.type
            gson.toJson(this, type)
        }
    }

    @TypeConverter
    fun toStringsList(listInt: String?): List<Int>? {
        return listInt?.run {
            val gson = Gson()
            // The token keeps the Int element type, so values parse as Int instead of Gson's
            // default Double.
            val type = object : TypeToken<List<Int>>() {}.type
            return gson.fromJson(this, type)
        }
    }
}
