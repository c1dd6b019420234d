/*
 * Stores a whole List<MyCarSummary> in one Room column as a JSON array via Gson and rebuilds it;
 * null maps to null.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A Room TypeConverter for a List<MyCarSummary> object.
 */
class MyCarsSummaryListConverter {

    @TypeConverter
    fun fromObject(gsonObject: List<MyCarSummary>?): String? {
        return gsonObject?.run {
            val gson = Gson()
            val type = object : TypeToken<List<MyCarSummary>>() {}.type
            gson.toJson(this, type)
        }
    }

    @TypeConverter
    fun toObject(gsonString: String?): List<MyCarSummary>? {
        return gsonString?.run {
            val gson = Gson()
            // The generic token is needed because the List element type is erased at runtime;
            // without it the elements would come back as maps, not MyCarSummary.
            val type = object : TypeToken<List<MyCarSummary>>() {}.type
            return gson.fromJson(this, type)
        }
    }
}
