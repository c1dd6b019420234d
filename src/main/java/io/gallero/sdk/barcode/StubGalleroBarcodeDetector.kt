/*
 * Implements GalleroBarcodeDetector without any scanning. The configuration setters do nothing.
 * Every decode and detect overload runs the Barcode license check, ignores its outcome, and
 * returns null.
 */
package io.gallero.sdk.barcode

import android.graphics.Bitmap
import android.graphics.Rect

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult

/**
 * sapManager may be null. In that case no license check runs and each method simply returns null.
 */
class StubGalleroBarcodeDetector(private val sapManager: SapManager?) : GalleroBarcodeDetector {

    /**
     * No state is kept, so flags, filters and sensitivity set through these setters have no effect
     * on later calls.
     */
    override fun saveCameraPreviewFrame(saveCameraPreviewFrame: Boolean) {
    }

    override fun enableBarcodeScan(barcodeScanEnabled: Boolean) {
    }

    override fun setupHighSensitivityMode(highSensitivityModeEnabled: Boolean) {
    }

    override fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {
    }

    override fun decodeWithState(
            nv21: ByteArray,
            width: Int,
            height: Int,
            frameOrientation: Int
    ): BarcodeScanningResult? {
        // The Boolean from the check is discarded. Null comes back whether or not the license is
        // valid, so to a caller the stub looks the same as a disabled or unlicensed real detector.
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun decodeWithState(
            nv21: ByteArray,
            width: Int,
            height: Int,
            frameOrientation: Int,
            finderRect: Rect
    ): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromNv21(
            nv21: ByteArray,
            width: Int,
            height: Int,
            frameOrientation: Int
    ): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromNv21(
            nv21: ByteArray,
            width: Int,
            height: Int,
            frameOrientation: Int,
            finderRect: Rect?
    ): BarcodeScanningResult? {
        // finderRect is ignored along with the image data and its dimensions.
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromJpeg(
            jpeg: ByteArray,
            width: Int,
            height: Int,
            frameOrientation: Int
    ): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromRgba(
            img: ByteArray,
            width: Int,
            height: Int,
            frameOrientation: Int
    ): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromBitmap(
            bitmap: Bitmap,
            frameOrientation: Int
    ): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }
}
