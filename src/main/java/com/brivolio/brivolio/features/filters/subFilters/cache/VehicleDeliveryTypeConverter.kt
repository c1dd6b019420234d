/*
 * Lets Room save a VehicleDeliveryType as JSON text and parse it back when a row is loaded. Null
 * is kept as null in both directions.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehicleDeliveryType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class VehicleDeliveryTypeConverter {

    @TypeConverter
    fun fromObject(gsonObject: VehicleDeliveryType?): String? {
        gsonObject ?: return null
        return Gson().toJson(gsonObject, object : TypeToken<VehicleDeliveryType>() {}.type)
    }

    @TypeConverter
    fun toObject(gsonString: String?): VehicleDeliveryType? {
        // A null column returns null right away, so Gson is never asked to parse it.
        gsonString ?: return null
        return Gson().fromJson(
            gsonString,
            object : TypeToken<VehicleDeliveryType>() {}.type
        )
    }
}
