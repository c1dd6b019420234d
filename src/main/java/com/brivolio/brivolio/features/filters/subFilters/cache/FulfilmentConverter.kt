/*
 * Converts a Fulfillment to a JSON string for a Room column and back again with Gson, so null
 * passes through as null either way.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.mycars.ownedCars.model.Fulfillment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A Room TypeConverter for a Fulfillment object.
 */
class FulfilmentConverter {

    @TypeConverter
    fun fromFulfilment(fulfilment: Fulfillment?): String? {
        return fulfilment?.run {
            val gson = Gson()
            val type = object : TypeToken<Fulfillment>() {}.type
            gson.toJson(this, type)
        }
    }

    @TypeConverter
    fun toFulfilment(fulfilmentString: String?): Fulfillment? {
        return fulfilmentString?.run {
            val gson = Gson()
            val type = object : TypeToken<Fulfillment>() {}.type
            // The type token names Fulfillment, so Gson builds that class from the stored fields.
            return gson.fromJson(this, type)
        }
    }
}
