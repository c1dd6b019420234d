/*
 * Lets Room keep an OwnedVehicle as one JSON string that Gson writes and reads; a null vehicle or
 * null column gives null.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.mycars.ownedCars.model.OwnedVehicle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A Room TypeConverter for an OwnedVehicle object.
 */
class OwnedVehicleConverter {

    @TypeConverter
    fun fromOwnedVehicle(vehicle: OwnedVehicle?): String? {
        return vehicle?.run {
            val gson = Gson()
            val type = object : TypeToken<OwnedVehicle>() {}.type
            gson.toJson(this, type)
        }
    }

    @TypeConverter
    fun toOwnedVehicle(ownedVehicleString: String?): OwnedVehicle? {
        return ownedVehicleString?.run {
            val gson = Gson()
            val type = object : TypeToken<OwnedVehicle>() {}.type
            // Invalid JSON in the column makes Gson throw rather than return null.
            return gson.fromJson(this, type)
        }
    }
}
