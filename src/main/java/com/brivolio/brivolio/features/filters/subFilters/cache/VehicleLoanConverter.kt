/*
 * Lets Room keep a VehicleLoan as JSON text and rebuild the object from that text on read.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehicleLoan
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class VehicleLoanConverter {

    @TypeConverter
    fun fromObject(gsonObject: VehicleLoan?): String? {
        gsonObject ?: return null
        // The JSON keys come from VehicleLoan's field names, so after a field is renamed, rows
        // stored under the old key leave that field unset when they are read.
        return Gson().toJson(gsonObject, object : TypeToken<VehicleLoan>() {}.type)
    }

    @TypeConverter
    fun toObject(gsonString: String?): VehicleLoan? {
        gsonString ?: return null
        return Gson().fromJson(
            gsonString,
            object : TypeToken<VehicleLoan>() {}.type
        )
    }
}
