/*
 * Names the two animation kinds that AnimationFragmentData can select: waiting or success.
 */
package com.brivolio.brivolio.features.expressCheckout

enum class AnimationType {
    CarWaitingAnimation,
    SuccessAnimation
}
