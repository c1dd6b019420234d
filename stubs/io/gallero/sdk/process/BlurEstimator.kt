// Stand-in for the scanning SDK's blur estimator interface (outside code that can't be had).
package io.gallero.sdk.process

import android.graphics.Bitmap

interface BlurEstimator {
    fun estimate(nv21: ByteArray, width: Int, height: Int, orientation: Int): Float

    fun estimateInBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): Float

    fun estimateInJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): Float

    fun estimateInBitmap(bitmap: Bitmap, orientation: Int): Float
}
