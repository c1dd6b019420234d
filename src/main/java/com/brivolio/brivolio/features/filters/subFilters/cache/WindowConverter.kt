/*
 * Converts a nullable Window to and from a JSON string with Gson. Null passes straight through in
 * both directions, and each call builds its own Gson instance.
 */
package com.brivolio.brivolio.features.filters.subFilters.cache

import com.brivolio.brivolio.features.mycars.ownedCars.model.Window
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class WindowConverter {
    fun fromObject(window: Window?): String? {
        return if (window == null) null else Gson().toJson(window, object: TypeToken<Window>() {}.type)
    }

    fun toObject(windowString: String?): Window? {
        return if (windowString == null) null else Gson().fromJson(windowString, object: TypeToken<Window>() {}.type)
    }
}
