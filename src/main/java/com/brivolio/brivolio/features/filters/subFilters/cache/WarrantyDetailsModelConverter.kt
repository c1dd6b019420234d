/*
 * Lets Room keep a list of WarrantyDetailsModel in one column as a JSON array and restore it on
 * read. Null passes through both ways.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.warranty.WarrantyDetailsModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class WarrantyDetailsModelConverter {

    @TypeConverter
    fun fromObject(gsonObject: List<WarrantyDetailsModel>?): String? {
        gsonObject ?: return null
        return Gson().toJson(gsonObject, object : TypeToken<List<WarrantyDetailsModel>>() {}.type)
    }

    @TypeConverter
    fun toObject(gsonString: String?): List<WarrantyDetailsModel>? {
        gsonString ?: return null
        // The list TypeToken makes Gson build WarrantyDetailsModel elements, and invalid stored
        // JSON throws a syntax exception instead of returning null.
        return Gson().fromJson(
            gsonString,
            object : TypeToken<List<WarrantyDetailsModel>>() {}.type
        )
    }
}
