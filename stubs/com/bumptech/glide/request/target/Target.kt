// Stand-in for Glide's targets (the Glide library is not served here): a load ends in an
// ImageViewTarget, which holds the view the image goes into.
package com.bumptech.glide.request.target

import android.widget.ImageView

interface Target<R>

open class ImageViewTarget<Z>(val view: ImageView) : Target<Z>
