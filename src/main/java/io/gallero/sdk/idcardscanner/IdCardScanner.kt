package io.gallero.sdk.idcardscanner

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * A null result is never forwarded to frame handler result handlers. StubIdCardScanner returns
 * null from every method, and finderRect is given in upright-image coordinates, not raw frame
 * coordinates.
 */
interface IdCardScanner {

    /**
     * Detects ID documents in given bitmap and optionally recognizes the content.
     */
    fun scanBitmap(
        bitmap: Bitmap,
        shouldRecognize: Boolean = true
    ): IdScanResult?

    /**
     * Detects ID documents in given JPEG image and optionally recognizes the content.
     */
    fun scanJpeg(
        jpeg: ByteArray,
        shouldRecognize: Boolean = true
    ): IdScanResult?

    /**
     * Detects ID documents in given NV21 image and optionally recognizes the content.
     * @param nv21 the image raw pixel data in *NV21* format (YUV, 12 bits per pixel)
     * @param width image width in pixels.
     * @param height image height in pixels.
     * @param orientation image orientation in degrees
     * @param finderRect finder region coordinates in the upright image.
     *                   Leave `null` to process the whole image.
     * @param shouldRecognize Whether to perform OCR recognition.
     */
    fun scanNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int = 0,
        finderRect: Rect? = null,
        shouldRecognize: Boolean = true,
    ): IdScanResult?
}
