/*
 * Builds a Glide request that decodes images as PictureDrawable, cross-fades them in and attaches
 * SvgSoftwareLayerSetter as its listener.
 */
package com.brivolio.brivolio.core.utilities.svgHelpers

import android.content.Context
import android.graphics.drawable.PictureDrawable

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

object BrivolioImageLoader {
    fun svgLoader(withContext: Context): RequestBuilder<PictureDrawable> {
        // Callers still supply the source with load() and a target with into(); no request starts
        // here.
        return GlideApp.with(withContext)
                .`as`(PictureDrawable::class.java)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(SvgSoftwareLayerSetter())
    }
}
