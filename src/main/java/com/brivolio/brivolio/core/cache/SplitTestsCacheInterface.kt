/*
 * Gets and sets the cached feature-flag list; null stands for no list, both when reading and when
 * writing.
 */
package com.brivolio.brivolio.core.cache

import com.brivolio.brivolio.features.config.FeatureFlag

/**
 * The split-test buckets the server last assigned to this device.
 */
interface SplitTestsCacheInterface {
    fun getFeatureFlags(): List<FeatureFlag>?
    fun setFeatureFlags(featureFlags: List<FeatureFlag>?)
}
