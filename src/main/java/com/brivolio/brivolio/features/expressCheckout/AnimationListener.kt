/*
 * Wraps a replaceable callback, defaulting to a no-op, in a Serializable data class.
 */
package com.brivolio.brivolio.features.expressCheckout

import java.io.Serializable

data class AnimationListener(
        var animationListener: () -> Unit = { }
): Serializable
