/*
 * Persists recent keyword searches as a JSON string list through Gson. Each save reads the whole
 * list and writes it back.
 */
package com.brivolio.brivolio.core.cache

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stored as one JSON list under "keywords_search", the key UserPreferenceFiltersManager removes on
 * log out.
 */
class RecentKeywordSearchesProvider(val cache: SharedPreferences) : RecentKeywordSearchesInterface {
    private val KEYWORDS_SEARCH = "keywords_search"

    override fun getKeywordSearches(): List<String> {
        val json = cache.getString(KEYWORDS_SEARCH, null) ?: return emptyList()
        // The TypeToken keeps the List<String> element type that erasure would otherwise lose.
        return Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)
    }

    /**
     * A search made again moves to the front instead of being listed twice.
     */
    override fun saveKeywordSearch(search: String) {
        // Example: with [b, a] stored, saving a gives [a, b].
        val searches = listOf(search) + getKeywordSearches().filter { it != search }
        cache.edit().putString(KEYWORDS_SEARCH, Gson().toJson(searches)).apply()
    }
}
