// Stand-in for Glide's DrawableTransitionOptions (the Glide library is not served here): how a
// loaded image replaces the placeholder.
package com.bumptech.glide.load.resource.drawable

class DrawableTransitionOptions private constructor(val crossFadeMillis: Int) {
    companion object {
        /** The placeholder fades into the loaded image over 300 ms. */
        @JvmStatic
        fun withCrossFade() = DrawableTransitionOptions(300)
    }
}
