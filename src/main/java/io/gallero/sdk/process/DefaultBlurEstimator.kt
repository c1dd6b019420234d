/*
 * Wraps a native blur estimator in the BlurEstimator interface. The constructor gets the model
 * file from BlobManager and builds a NativeBlurEstimator from its path. Each estimate call then
 * passes its arguments through unchanged and returns the native score.
 */
package io.gallero.sdk.process

import android.graphics.Bitmap
import io.gallero.sdk.blob.BlobManager
import java.io.IOException

class DefaultBlurEstimator(blobManager: BlobManager) : BlurEstimator {
    lateinit var blurEstimator: NativeBlurEstimator

    init {
        val modelPath = try {
            blobManager.getBlurEstimatorModelFile().path
        } catch (e: IOException) {
            // An IOException while finding the model file becomes an unchecked RuntimeException,
            // so construction fails and no instance exists without a loaded estimator.
            throw RuntimeException("Blur Estimator blob is not available.")
        }

        blurEstimator = NativeBlurEstimator(modelPath)
    }

    override fun estimate(nv21: ByteArray, width: Int, height: Int, orientation: Int): Float {
        return blurEstimator.estimate(nv21, width, height, orientation);
    }

    override fun estimateInBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): Float {
        return blurEstimator.estimateInBGR(bgr, width, height, orientation);
    }

    override fun estimateInJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): Float {
        return blurEstimator.estimateInJPEG(jpeg, width, height, orientation);
    }

    override fun estimateInBitmap(bitmap: Bitmap, orientation: Int): Float {
        return blurEstimator.estimateInBitmap(bitmap, orientation);
    }
}
