/*
 * Gives Gson a starting SearchFilterOption with an empty name, null key and icon, available and
 * unselected. Fields present in the JSON then overwrite these.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

import com.google.gson.InstanceCreator

import java.lang.reflect.Type

/**
 * Creates instances of [SearchFilterOption] when deserializing.
 */
class SearchFilterOptionInstanceCreator : InstanceCreator<SearchFilterOption> {
    override fun createInstance(type: Type): SearchFilterOption {
        return SearchFilterOption("", null, null, true, false)
    }
}
