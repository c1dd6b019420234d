/*
 * Lets Room keep a list of LifestyleSearch in one text column by turning it into JSON with Gson
 * and back. A null value on either side stays null.
 */
package com.brivolio.brivolio.features.explore.lifestyle.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.explore.lifestyle.LifestyleSearch
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LifestyleConverter {

    @TypeConverter
    fun fromLifestyle(lifestyle: List<LifestyleSearch>?): String? {
        if (lifestyle == null) {
            return null
        }

        val gson = Gson()
        // The anonymous TypeToken subclass keeps the generic element type, so Gson rebuilds
        // LifestyleSearch objects.
        val type = object : TypeToken<List<LifestyleSearch>>() {

        }.type
        return gson.toJson(lifestyle, type)
    }

    @TypeConverter
    fun toLifestyle(lifestyleString: String?): List<LifestyleSearch>? {
        if (lifestyleString == null) {
            return null
        }

        val gson = Gson()
        val type = object : TypeToken<List<LifestyleSearch>>() {

        }.type
        return gson.fromJson(lifestyleString, type)
    }
}
