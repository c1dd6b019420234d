/*
 * Writes a PhxDate to a Room column as Gson JSON and reads it back with the same token; null stays
 * null.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.core.utilities.PhxDate
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A Room TypeConverter for a PhxDate object.
 */
class PhxDateConverter {

    /**
     * Room chooses converters by parameter and return type, so these method names have no effect
     * on which values they convert.
     */
    @TypeConverter
    fun fromOwnedVehicle(gsonObject: PhxDate?): String? {
        return gsonObject?.run {
            val gson = Gson()
            val type = object : TypeToken<PhxDate>() {}.type
            gson.toJson(this, type)
        }
    }

    @TypeConverter
    fun toOwnedVehicle(gsonString: String?): PhxDate? {
        return gsonString?.run {
            val gson = Gson()
            val type = object : TypeToken<PhxDate>() {}.type
            return gson.fromJson(this, type)
        }
    }
}
