/*
 * Binds a native blur model. Construction passes the model path to the native ctor. Each estimate
 * method sends one image format (NV21, BGR, JPEG or Bitmap) with its orientation to the matching
 * native function and narrows the Double score to Float.
 */
package io.gallero.sdk.process

import android.graphics.Bitmap

class NativeBlurEstimator(modelPath: String) {

    init {
        // Runs before any estimate method can be called, so the native side is set up for every
        // instance.
        ctor(modelPath)
    }

    fun estimate(nv21: ByteArray, width: Int, height: Int, orientation: Int): Float {
        // Narrowing to Float keeps about seven significant digits of the native Double.
        return calcBlur(nv21, width, height, orientation).toFloat()
    }

    fun estimateInBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): Float {
        return calcBlurBGR(bgr, width, height, orientation).toFloat()
    }

    fun estimateInJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): Float {
        return calcBlurJPEG(jpeg, width, height, orientation).toFloat()
    }

    fun estimateInBitmap(bitmap: Bitmap, orientation: Int): Float {
        return calcBlurBitmap(bitmap, orientation).toFloat()
    }

    private external fun ctor(tessDataPath: String)

    private external fun calcBlur(nv21: ByteArray, width: Int, height: Int, orientation: Int): Double
    private external fun calcBlurJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): Double
    private external fun calcBlurBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): Double
    private external fun calcBlurBitmap(bitmap: Bitmap, orientation: Int): Double
}
