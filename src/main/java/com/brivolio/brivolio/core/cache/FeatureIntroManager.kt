/*
 * Records which feature intros were seen as one JSON array of ids under a single SharedPreferences
 * key. Each save reads the whole set, adds one id and writes the set back. Each lookup re-reads
 * and parses the stored text.
 */
package com.brivolio.brivolio.core.cache

import android.content.SharedPreferences

import com.google.gson.Gson

class FeatureIntroManager(val cache: SharedPreferences) : FeatureIntroInterface {

    private val FEATURE_SEEN = "feature_seen"

    private fun saveFeatureIntroHashSet(saveFeatureArray: HashSet<String>?) {
        val gsonData =
            Gson().toJson(saveFeatureArray)
        cache.edit().run {
            if (gsonData != null) putString(
                FEATURE_SEEN,
                gsonData
            ).apply()
            else remove(FEATURE_SEEN).apply()
        }
    }

    private val featureIntroHashSet: HashSet<String>?
        get() {
            val gsonData = cache.getString(FEATURE_SEEN, "") as String
            // An unset key yields the default empty string, which Gson parses to null. Callers
            // therefore see null rather than an empty set, and both public methods handle that
            // case.
            return Gson().fromJson(gsonData, HashSet::class.java) as HashSet<String>?
        }

    override fun saveFeatureIntroSeen(featureId: String) {
        val featureSeenHashSet: HashSet<String> =
            featureIntroHashSet ?: HashSet()
        // Adding an id that is already present leaves the set unchanged.
        featureSeenHashSet.add(featureId)
        saveFeatureIntroHashSet(featureSeenHashSet)
    }

    override fun getFeatureIntroSeen(featureId: String): Boolean {
        val featureSeenHashSet: HashSet<String>? = featureIntroHashSet
        return featureSeenHashSet?.contains(featureId) ?: false
    }

}
