package com.brivolio.brivolio.core.cache

/**
 * Tracks, per feature id, whether that feature's intro was seen.
 */
interface FeatureIntroInterface {
    /** Whether the intro of the given feature has been seen. */
    fun getFeatureIntroSeen(featureId: String): Boolean

    /** Save feature intro & update it seen status. */
    fun saveFeatureIntroSeen(featureId: String)
}
