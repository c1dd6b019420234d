/*
 * Holds no state; resizeBitmap may return the very bitmap it was given.
 */
package com.brivolio.brivolio.features.expressCheckout

import android.graphics.Bitmap

/**
 * Image helpers for the documents the checkout uploads.
 */
object ImageUtils {
    private const val MAXIMUM_SIDE = 2000

    /**
     * Scales a bitmap down so that its longer side is at most 2000 pixels, keeping its aspect
     * ratio: 4000x3000 becomes 2000x1500. Smaller bitmaps are returned as they are.
     */
    fun resizeBitmap(bm: Bitmap): Bitmap {
        if (bm.width <= MAXIMUM_SIDE && bm.height <= MAXIMUM_SIDE) {
            return bm
        }
        val width: Int
        val height: Int
        // A square over the limit takes this branch, so 3000x3000 becomes 2000x2000. A portrait
        // 3000x4000 goes to the else branch and becomes 1500x2000.
        if (bm.width >= bm.height) {
            width = MAXIMUM_SIDE
            height = Math.round(MAXIMUM_SIDE.toFloat() * bm.height / bm.width)
        } else {
            width = Math.round(MAXIMUM_SIDE.toFloat() * bm.width / bm.height)
            height = MAXIMUM_SIDE
        }
        // The false filter flag scales without bilinear filtering.
        return Bitmap.createScaledBitmap(bm, width, height, false)
    }
}
