/*
 * Bucket key strings used by STCExperiment, either control or stc.
 */
package com.brivolio.brivolio.features.config

enum class STCBuckets(val bucketKey: String) {
    CONTROL("control"),
    STC("stc")
}
