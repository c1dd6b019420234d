/*
 * Lets Room store a SearchFilterFinance in a single text column by writing it out as Gson JSON and
 * parsing that JSON back on read. A null value becomes a null column, and a null column becomes
 * null.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import androidx.room.TypeConverter
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterFinance
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

//SearchFilterFinance converter
class SearchFilterFinanceConverter {

    @TypeConverter
    fun fromSearchFilterFinance(finance: SearchFilterFinance?): String? {
        finance ?: return null
        // A new Gson is built on every call, so no settings or state carry over between
        // conversions.
        return Gson().toJson(finance, object : TypeToken<SearchFilterFinance>() {}.type)
    }

    @TypeConverter
    fun toSearchFilterFinance(financeString: String?): SearchFilterFinance? {
        financeString ?: return null
        return Gson().fromJson(
            financeString,
            object : TypeToken<SearchFilterFinance>() {}.type
        )
    }
}
