/*
 * Bucket key strings for RedToGreenExperiment, either control or wizardry.
 */
package com.brivolio.brivolio.features.config

enum class R2GBuckets(val bucketKey: String) {
    CONTROL("control"),
    WIZARDRY("wizardry");
}
