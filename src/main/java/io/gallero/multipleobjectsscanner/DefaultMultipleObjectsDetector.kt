/*
 * Runs native object detection on NV21 buffers or Bitmaps, passing the current minimum and maximum
 * aspect ratios from params on each call. params starts as Params() with limits 1 and 2 until
 * setParams replaces it. Each call logs its elapsed time in seconds.
 */
package io.gallero.multipleobjectsscanner

import android.graphics.Bitmap
import android.util.Log
import io.gallero.multipleobjectsscanner.model.Polygon

public class DefaultMultipleObjectsDetector : MultipleObjectsDetector {

    private var params: MultipleObjectsDetector.Params = MultipleObjectsDetector.Params()

    override fun setParams(params: MultipleObjectsDetector.Params) {
        this.params = params
    }

    override fun detectOnNV21(nv21: ByteArray, width: Int, height: Int, orientation: Int): List<Polygon> {
        val t1 = System.currentTimeMillis()
        try {
            // The limits are read at call time, so a setParams call affects the next detection.
            return detectNV21(nv21, width, height, orientation, params.minAspectRatio, params.maxAspectRatio)
        } finally {
            // This runs in finally, so the timing is logged even when the native call throws.
            // Milliseconds are divided by 1000.0f, so 1500 ms logs 1.5.
            val t2 = (System.currentTimeMillis() - t1) / 1000.0f
            Log.d("MultipleObjectsDetector", "Total recognition (sec): "
                + t2)
        }
    }

    override fun detectOnBitmap(image: Bitmap, orientation: Int): List<Polygon> {
        val t1 = System.currentTimeMillis()
        try {
            return detectBitmap(image, orientation, params.minAspectRatio, params.maxAspectRatio)
        } finally {
            val t2 = (System.currentTimeMillis() - t1) / 1000.0f
            Log.d("MultipleObjectsDetector", "Total recognition (sec): "
                + t2)
        }
    }

    /**
     * Implemented in native code. The native library must be loaded before the first call, or the
     * JVM throws UnsatisfiedLinkError.
     */
    private external fun detectNV21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        minAspectRatio: Float,
        maxAspectRatio: Float): List<Polygon>

    private external fun detectBitmap(
        image: Bitmap,
        orientation: Int,
        minAspectRatio: Float,
        maxAspectRatio: Float): List<Polygon>

}
