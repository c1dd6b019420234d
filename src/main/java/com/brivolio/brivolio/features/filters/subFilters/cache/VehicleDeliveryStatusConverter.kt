/*
 * Lets Room keep a VehicleDeliveryStatus as JSON text and restore it from that text. A null value
 * and a null column map to each other.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehicleDeliveryStatus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class VehicleDeliveryStatusConverter {

    /**
     * Room matches converters by their parameter and return types, not by method name, so several
     * converter classes can reuse the names fromObject and toObject.
     */
    @TypeConverter
    fun fromObject(gsonObject: VehicleDeliveryStatus?): String? {
        gsonObject ?: return null
        return Gson().toJson(gsonObject, object : TypeToken<VehicleDeliveryStatus>() {}.type)
    }

    @TypeConverter
    fun toObject(gsonString: String?): VehicleDeliveryStatus? {
        gsonString ?: return null
        return Gson().fromJson(
            gsonString,
            object : TypeToken<VehicleDeliveryStatus>() {}.type
        )
    }
}
