/*
 * Finance filter buckets, each constant paired with its string key.
 */
package com.brivolio.brivolio.features.config

enum class FinanceFilterBuckets(val bucketKey: String) {
    CONTROL("control"),
    PRICE_FILTER("pricefilter")
}
