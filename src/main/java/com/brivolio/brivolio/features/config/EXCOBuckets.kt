/*
 * EXCO bucket constants, each holding the string key it matches.
 */
package com.brivolio.brivolio.features.config

enum class EXCOBuckets(val bucketKey :String) {
    CONTROL("control"),
    NATIVE_VERIFICATION("native-verification")
}
