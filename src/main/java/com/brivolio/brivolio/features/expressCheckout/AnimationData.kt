/*
 * Carries two optional Int values, header and subTitle, as a Serializable data class.
 */
package com.brivolio.brivolio.features.expressCheckout

import java.io.Serializable

data class AnimationData(
    val header: Int?,
    val subTitle: Int?
): Serializable
