/*
 * Gives a named group of filter options, read by Gson from "name", "models" and "icon", the shape
 * ExpandableGroup needs. The group's item list and item count come straight from options.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

import com.google.gson.annotations.SerializedName
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

import java.net.URL

class SearchFilterGroup(
        @SerializedName(value = "name") val name: String,
        @SerializedName(value = "models")
        val options: List<SearchFilterOption>,
        @SerializedName("icon") val icon: URL) : ExpandableGroup<SearchFilterOption>(name, options) {
    override fun getItems(): List<SearchFilterOption> {
        return options
    }

    override fun getItemCount(): Int {
        return options.count()
    }

}
