package com.brivolio.brivolio.features.filters.subFilters.models

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

class SearchFilterOptionExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes?): Boolean {
        // Keeps Gson from reading or writing SearchFilterOption's CREATOR field (a static field,
        // which Gson also skips by default).
        return (f?.declaringClass == SearchFilterOption::class.java && f.name == "CREATOR")
    }

    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }

}
