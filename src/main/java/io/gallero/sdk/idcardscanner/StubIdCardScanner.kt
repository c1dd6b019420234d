/*
 * Implements IdCardScanner with all three scan methods returning null. They ignore their arguments
 * and use no native scanner or model files.
 */
package io.gallero.sdk.idcardscanner

import android.graphics.Bitmap
import android.graphics.Rect

internal class StubIdCardScanner : IdCardScanner {
    override fun scanBitmap(bitmap: Bitmap, shouldRecognize: Boolean): IdScanResult? =
        null
    override fun scanJpeg(jpeg: ByteArray, shouldRecognize: Boolean): IdScanResult? =
        null
    override fun scanNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect?,
        shouldRecognize: Boolean
    ): IdScanResult? = null
}
