/*
 * Implements PayFormScanner without any recognition. Every method runs the PayformDetection
 * licence check when a SapManager was supplied and then returns null. The check's outcome is not
 * used, so callers get null whether or not the licence holds. With a null SapManager no check
 * happens at all.
 */
package io.gallero.sdk.payformscanner

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.core.payformscanner.DetectionResult
import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult

internal class StubPayFormScanner(private val sapManager: SapManager?) : PayFormScanner {
    override fun recognizeForm(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): PayFormRecognitionResult? {
        // The check is called only for whatever it does internally, and its Boolean result is
        // dropped.
        if (sapManager != null) {
            sapManager.checkLicenseStatus(SdkFeature.PayformDetection)
        }
        return null
    }

    override fun recognizeFormBGR(
        bgr: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): PayFormRecognitionResult? {
        if (sapManager != null) {
            sapManager.checkLicenseStatus(SdkFeature.PayformDetection)
        }
        return null
    }

    override fun recognizeFormJPEG(
        jpeg: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): PayFormRecognitionResult? {
        if (sapManager != null) {
            sapManager.checkLicenseStatus(SdkFeature.PayformDetection)
        }
        return null
    }

    /**
     * As in the other methods, the image bytes, preview size and orientation are ignored.
     */
    override fun preVerifyForm(
        image: ByteArray,
        previewWidth: Int,
        previewHeight: Int,
        orientation: Int
    ): DetectionResult? {
        if (sapManager != null) {
            sapManager.checkLicenseStatus(SdkFeature.PayformDetection)
        }
        return null
    }

    override fun preVerifyFormBGR(
        image: ByteArray,
        previewWidth: Int,
        previewHeight: Int,
        orientation: Int
    ): DetectionResult? {
        if (sapManager != null) {
            sapManager.checkLicenseStatus(SdkFeature.PayformDetection)
        }
        return null
    }
}
