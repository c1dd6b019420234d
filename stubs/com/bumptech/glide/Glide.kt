// Stand-in for Glide (the image-loading library is not served here): Glide.with(context) starts a
// request; RequestBuilder fetches the image with OkHttp (or the content resolver for local URIs),
// decodes it with BitmapFactory and puts it into the ImageView.
package com.bumptech.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri

class Glide private constructor() {
    companion object {
        /**
         * Each call makes a new manager that is tied to no lifecycle, unlike Glide, whose loads
         * pause and clear with the activity or fragment.
         */
        @JvmStatic
        fun with(context: Context) = RequestManager(context)
    }
}

class RequestManager internal constructor(private val context: Context) {
    /** Starts a request whose result is of the given class (Drawable or PictureDrawable). */
    fun <ResourceType> `as`(resourceClass: Class<ResourceType>) =
        RequestBuilder(context, resourceClass)

    fun load(string: String?): RequestBuilder<Drawable> = `as`(Drawable::class.java).load(string)

    fun load(uri: Uri?): RequestBuilder<Drawable> = `as`(Drawable::class.java).load(uri)
}
