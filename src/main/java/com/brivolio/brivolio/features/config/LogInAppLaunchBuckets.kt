/*
 * Log-in-at-launch buckets, each constant carrying its string key.
 */
package com.brivolio.brivolio.features.config

enum class LogInAppLaunchBuckets(val bucketKey :String) {
    CONTROL("control"),
    LOG_IN("log-in")
}
