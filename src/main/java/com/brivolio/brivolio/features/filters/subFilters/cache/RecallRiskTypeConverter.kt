/*
 * Stores a RecallRiskType in a Room column as the JSON string Gson makes of it, and parses that
 * string back; null in gives null out.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.mycars.ownedCars.model.RecallRiskType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A Room TypeConverter for a RecallRiskType object.
 */
class RecallRiskTypeConverter {

    @TypeConverter
    fun fromObject(gsonObject: RecallRiskType?): String? {
        return gsonObject?.run {
            val gson = Gson()
            val type = object : TypeToken<RecallRiskType>() {}.type
            gson.toJson(this, type)
        }
    }

    @TypeConverter
    fun toObject(gsonString: String?): RecallRiskType? {
        // Any non-null string is handed to Gson, which throws on text that is not valid JSON.
        return gsonString?.run {
            val gson = Gson()
            val type = object : TypeToken<RecallRiskType>() {}.type
            return gson.fromJson(this, type)
        }
    }
}
