/*
 * Groups optional AnimationData and AnimationType with a callback that defaults to doing nothing.
 */
package com.brivolio.brivolio.features.expressCheckout

import java.io.Serializable

data class AnimationFragmentData(
    val animationData: AnimationData?,
    val animationType: AnimationType?,
    val animationListener: () -> Unit = { }
): Serializable
