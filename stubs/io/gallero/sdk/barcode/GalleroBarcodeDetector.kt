// Stand-in for the scanning SDK's barcode detector interface (outside code that can't be had).
package io.gallero.sdk.barcode

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult

interface GalleroBarcodeDetector {
    fun saveCameraPreviewFrame(saveCameraPreviewFrame: Boolean)

    fun enableBarcodeScan(barcodeScanEnabled: Boolean)

    fun setupHighSensitivityMode(highSensitivityModeEnabled: Boolean)

    fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>)

    fun decodeWithState(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult?

    fun decodeWithState(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect): BarcodeScanningResult?

    fun detectFromNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult?

    fun detectFromNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect?): BarcodeScanningResult?

    fun detectFromJpeg(jpeg: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult?

    fun detectFromRgba(img: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult?

    fun detectFromBitmap(bitmap: Bitmap, frameOrientation: Int): BarcodeScanningResult?
}
