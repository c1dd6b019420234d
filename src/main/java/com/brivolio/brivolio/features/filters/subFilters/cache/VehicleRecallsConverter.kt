/*
 * Lets Room store a list of VehicleRecall as a single JSON array column and rebuild the list on
 * read. A null list and a null column map to each other.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehicleRecall
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class VehicleRecallsConverter {

    @TypeConverter
    fun fromObject(gsonObject: List<VehicleRecall>?): String? {
        gsonObject ?: return null
        // The generic TypeToken is needed here, because without it Gson would read each element
        // back as a map instead of a VehicleRecall.
        return Gson().toJson(gsonObject, object : TypeToken<List<VehicleRecall>>() {}.type)
    }

    @TypeConverter
    fun toObject(gsonString: String?): List<VehicleRecall>? {
        gsonString ?: return null
        return Gson().fromJson(
            gsonString,
            object : TypeToken<List<VehicleRecall>>() {}.type
        )
    }
}
