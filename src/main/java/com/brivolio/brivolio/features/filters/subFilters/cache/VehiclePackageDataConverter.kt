/*
 * Lets Room store a VehiclePackageData as JSON text and read it back into the object. A null value
 * and a null column map to each other.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePackageData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class VehiclePackageDataConverter {

    @TypeConverter
    fun fromObject(gsonObject: VehiclePackageData?): String? {
        gsonObject ?: return null
        return Gson().toJson(gsonObject, object : TypeToken<VehiclePackageData>() {}.type)
    }

    @TypeConverter
    fun toObject(gsonString: String?): VehiclePackageData? {
        // Gson ignores JSON keys that have no matching field and leaves fields without a key at
        // their default values, so older stored rows can still be read.
        gsonString ?: return null
        return Gson().fromJson(
            gsonString,
            object : TypeToken<VehiclePackageData>() {}.type
        )
    }
}
