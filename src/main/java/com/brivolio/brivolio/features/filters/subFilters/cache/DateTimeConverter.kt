/*
 * Stores a Joda DateTime for Room as Gson's JSON of its fields and restores it from the saved
 * millisecond count; null maps to null.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import org.joda.time.DateTime

class DateTimeConverter {

    @TypeConverter
    fun fromDateTime(dateTime: DateTime?): String? {
        return dateTime?.run {
            val gson = Gson()
            val type = object : TypeToken<DateTime>() {}.type
            gson.toJson(this, type)
        }
    }

    @TypeConverter
    fun toDateTime(dateTimeString: String?): DateTime? {
        return dateTimeString?.run {
            val gson = Gson()
            val type = object : TypeToken<DateTime>() {}.type
            // Only iMillis is read, so the instant comes back in the default zone and ISO
            // chronology, not the saved ones.
            return DateTime(gson.fromJson(this, JsonObject::class.java).get("iMillis").asLong)
        }
    }
}
