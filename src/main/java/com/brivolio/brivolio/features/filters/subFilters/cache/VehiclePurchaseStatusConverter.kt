/*
 * Lets Room save a VehiclePurchaseStatus as JSON text and restore it when loading a row. Null
 * passes through unchanged in both methods.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePurchaseStatus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class VehiclePurchaseStatusConverter {

    @TypeConverter
    fun fromObject(gsonObject: VehiclePurchaseStatus?): String? {
        gsonObject ?: return null
        // Gson's output for this type is what sits in the column, so a stored value stays readable
        // only while toObject parses the same shape.
        return Gson().toJson(gsonObject, object : TypeToken<VehiclePurchaseStatus>() {}.type)
    }

    @TypeConverter
    fun toObject(gsonString: String?): VehiclePurchaseStatus? {
        gsonString ?: return null
        return Gson().fromJson(
            gsonString,
            object : TypeToken<VehiclePurchaseStatus>() {}.type
        )
    }
}
