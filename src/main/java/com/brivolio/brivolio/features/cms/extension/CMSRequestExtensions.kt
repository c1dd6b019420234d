/*
 * Builds query keys by appending an operator suffix to a field name, so "price".isLessThan()
 * yields "price_lt".
 */
package com.brivolio.brivolio.features.cms.extension

fun String.isNotEqualTo() = "${this}_ne"

fun String.isLessThan() = "${this}_lt"

fun String.isLessThanOrEqualTo() = "${this}_lte"

fun String.isGreaterThan() = "${this}_gt"

fun String.isGreaterThanOrEqualTo() = "${this}_gte"

fun String.contains() = "${this}_contains"

fun String.doesNotContain() = "${this}_ncontains"

fun String.limit() = "${this}_limit"

/**
 * The suffix is _start, not _skip.
 */
fun String.skip() = "${this}_start"

fun String.sort() = "${this}_sort"
