/*
 * Lets Room store an Address column as a JSON string, written with Gson and read back with the
 * same type token; a null value maps to null in both directions.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.mycars.ownedCars.model.Address
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A Room TypeConverter for an Address object.
 */
class AddressConverter {

    @TypeConverter
    fun fromObject(address: Address?): String? {
        return address?.run {
            val gson = Gson()
            val type = object : TypeToken<Address>() {}.type
            gson.toJson(this, type)
        }
    }

    @TypeConverter
    fun toObject(addressString: String?): Address? {
        return addressString?.run {
            val gson = Gson()
            val type = object : TypeToken<Address>() {}.type
            // Malformed JSON makes Gson throw here instead of yielding null.
            return gson.fromJson(this, type)
        }
    }
}
