/*
 * Pairs an optional text resource with a white-style flag, which is false by default.
 */
package com.brivolio.brivolio.features.gallero.models

import java.io.Serializable

data class ScanIntroText(
    val resource: Int? = null,
    val textStyleWhite: Boolean = false
) : Serializable
