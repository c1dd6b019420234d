/*
 * A Glide request listener that changes the target ImageView's layer type when a PictureDrawable
 * load ends; targets that are not ImageView targets are left untouched.
 */
package com.brivolio.brivolio.core.utilities.svgHelpers

import android.graphics.drawable.PictureDrawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target

/**
 * A PictureDrawable (an SVG) draws only on a software layer: the view gets one when the image is
 * ready, and its hardware layer back when the load fails.
 */
class SvgSoftwareLayerSetter : RequestListener<PictureDrawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<PictureDrawable>?, isFirstResource: Boolean): Boolean {
        (target as? ImageViewTarget<*>)?.view?.setLayerType(View.LAYER_TYPE_NONE, null)
        // Returning false lets Glide go on to put its error drawable into the target.
        return false
    }

    override fun onResourceReady(resource: PictureDrawable?, model: Any?, target: Target<PictureDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        (target as? ImageViewTarget<*>)?.view?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Returning false leaves Glide to set the drawable on the target itself.
        return false
    }
}
