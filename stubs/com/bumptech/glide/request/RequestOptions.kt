// Stand-in for Glide's RequestOptions (the Glide library is not served here): options applied to
// a load with RequestBuilder.apply.
package com.bumptech.glide.request

class RequestOptions {
    var overrideWidth = 0
        private set
    var overrideHeight = 0
        private set

    /** The image is scaled to fit inside width x height pixels, keeping its aspect ratio. */
    fun override(width: Int, height: Int): RequestOptions {
        overrideWidth = width
        overrideHeight = height
        return this
    }
}
