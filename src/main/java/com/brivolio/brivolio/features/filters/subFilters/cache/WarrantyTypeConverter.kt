/*
 * Lets Room store a WarrantyType as JSON text and turn that text back into a WarrantyType on read.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.warranty.WarrantyType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class WarrantyTypeConverter {

    @TypeConverter
    fun fromObject(gsonObject: WarrantyType?): String? {
        // Returning null here keeps the column SQL NULL instead of the string "null".
        gsonObject ?: return null
        return Gson().toJson(gsonObject, object : TypeToken<WarrantyType>() {}.type)
    }

    @TypeConverter
    fun toObject(gsonString: String?): WarrantyType? {
        gsonString ?: return null
        return Gson().fromJson(
            gsonString,
            object : TypeToken<WarrantyType>() {}.type
        )
    }
}
