/*
 * A thin static wrapper; @JvmStatic lets Java code call GlideApp.with(context), which returns
 * Glide's request manager for that context.
 */
package com.brivolio.brivolio.core.utilities.svgHelpers

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's entry to Glide (what Glide's generated API names GlideApp): requests start here.
 */
object GlideApp {
    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)
}
