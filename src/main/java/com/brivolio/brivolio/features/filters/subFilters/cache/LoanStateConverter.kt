/*
 * Saves a LoanState in a Room column as Gson JSON and parses it back; a null value stays null on
 * both paths.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.loan.model.responseModels.LoanState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A Room TypeConverter for a LoanState object.
 */
class LoanStateConverter {

    @TypeConverter
    fun fromObject(gsonObject: LoanState?): String? {
        return gsonObject?.run {
            val gson = Gson()
            val type = object : TypeToken<LoanState>() {}.type
            gson.toJson(this, type)
        }
    }

    @TypeConverter
    fun toObject(gsonString: String?): LoanState? {
        return gsonString?.run {
            val gson = Gson()
            // Both methods use the same TypeToken, so reading expects the shape that writing
            // produced.
            val type = object : TypeToken<LoanState>() {}.type
            return gson.fromJson(this, type)
        }
    }
}
