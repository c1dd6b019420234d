/*
 * Wraps a native ID-card scanner and offers one scan entry point per input format: Android Bitmap,
 * JPEG bytes or raw NV21 camera frames. The init block passes the model directory and tess data
 * path to native setup during construction, so setup runs before any scan can be called. Each scan
 * method forwards its arguments unchanged to a matching external function, which returns the
 * IdScanResult.
 */
package io.gallero.idcardscanner

import android.graphics.Bitmap
import android.graphics.Rect

class NativeIdCardScanner(idCardModelDirectoryPath: String, tessDataPath: String) {
    init {
        ctor(idCardModelDirectoryPath, tessDataPath)
    }

    fun scanBitmap(bitmap: Bitmap, shouldRecognize: Boolean): IdScanResult {
        return jniScanBitmap(bitmap, shouldRecognize)
    }

    fun scanJpeg(jpeg: ByteArray, shouldRecognize: Boolean): IdScanResult {
        return jniScanJpeg(jpeg, shouldRecognize)
    }

    /**
     * orientation defaults to 0 and finderRect to null, but shouldRecognize comes after them and
     * has no default. A caller who leaves out either defaulted argument must therefore pass
     * shouldRecognize by name.
     */
    fun scanNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int = 0,
        finderRect: Rect? = null,
        shouldRecognize: Boolean
    ): IdScanResult {
        return jniScanNv21(
            nv21,
            width,
            height,
            orientation,
            finderRect,
            shouldRecognize
        )
    }

    /**
     * Runs from init, so native setup happens while the object is being constructed.
     */
    private external fun ctor(
        modelDirectoryPath: String,
        tessDataPath: String
    )

    private external fun jniScanBitmap(
        bitmap: Bitmap,
        shouldRecognize: Boolean
    ): IdScanResult

    private external fun jniScanJpeg(
        jpeg: ByteArray,
        shouldRecognize: Boolean
    ): IdScanResult

    private external fun jniScanNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect?,
        shouldRecognize: Boolean
    ): IdScanResult
}
