/*
 * Stores a BrivolioLoanState in a Room column as JSON text and rebuilds it from that text with
 * Gson; a null object gives a null column and a null column gives back null.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.mycars.ownedCars.model.BrivolioLoanState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A Room TypeConverter for a BrivolioLoanState object.
 */
class BrivolioLoanStateConverter {

    @TypeConverter
    fun fromObject(gsonObject: BrivolioLoanState?): String? {
        // A new Gson is made per call, so the converter holds no state between calls.
        return gsonObject?.run {
            val gson = Gson()
            val type = object : TypeToken<BrivolioLoanState>() {}.type
            gson.toJson(this, type)
        }
    }

    @TypeConverter
    fun toObject(gsonString: String?): BrivolioLoanState? {
        return gsonString?.run {
            val gson = Gson()
            val type = object : TypeToken<BrivolioLoanState>() {}.type
            return gson.fromJson(this, type)
        }
    }
}
