package com.brivolio.brivolio.features.filters.subFilters.models

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

class SearchFilterOptionExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes?): Boolean {
        // Keeps Gson from reading or writing the CREATOR field, which SearchFilterOption declares
        // as an instance member.
        return (f?.declaringClass == SearchFilterOption::class.java && f.name == "CREATOR")
    }

    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }

}
