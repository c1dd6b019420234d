/*
 * Implements the scanner interface without any recognition. Every recognize and detect method only
 * asks the optional SapManager for the EHICRecognition license status and returns null.
 * reinitWithValidationType does nothing. Used by the frame handler, a null first attempt triggers
 * the full-frame fallback, which is also null, so handlers receive a success result holding null.
 */
package io.gallero.sdk.hicscanner

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.hicscanner.HealthInsuranceCardValidationType
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature

class StubHealthInsuranceCardScanner(
    private val sapManager: SapManager?
) : HealthInsuranceCardScanner {
    override fun recognize(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        // The license status returned is discarded; only any side effect of the check matters.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    override fun recognizeWithFinderOverlay(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect
    ): HealthInsuranceCardRecognitionResult? {
        // The finder rectangle is ignored, as is every image argument.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    override fun recognizeJPEG(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        // The JPEG variant behaves the same: it performs the license check and has no result.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    override fun recognizeBitmap(
        image: Bitmap,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        // The Bitmap input is never read.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    override fun detectAndRecognize(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    override fun detectAndRecognizeWithFinderOverlay(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect
    ): HealthInsuranceCardRecognitionResult? {
        // Same as the full-frame variant; the finder area makes no difference.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    override fun detectAndRecognizeJPEG(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    override fun detectAndRecognizeBitmap(
        image: Bitmap,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    override fun reinitWithValidationType(validationType: HealthInsuranceCardValidationType) {
        // There is no recognizer to rebuild, so the validation type is ignored.
        return
    }
}
