/*
 * Bucket keys that an app-rating split-test assignment may carry.
 */
package com.brivolio.brivolio.features.config

enum class AppRatingBuckets(val bucketKey: String){
    CONTROL("control"),
    PROMPT("prompt");
}
