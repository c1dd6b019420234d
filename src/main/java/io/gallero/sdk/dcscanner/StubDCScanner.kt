/*
 * Implements DCScanner without any recognition: every method returns null. When a SapManager is
 * given, each call first asks it for the license status of DisabilityCertRecognition and discards
 * the answer, so any side effect of that check still happens. With the default null, nothing is
 * checked.
 */
package io.gallero.sdk.dcscanner

import android.graphics.Bitmap
import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature

class StubDCScanner(sapManager: SapManager? = null) : DCScanner {

    /**
     * Never reassigned in this class; a null value skips the license call in every method.
     */
    private var sapManager: SapManager? = sapManager

    override fun recognizeDC(nv21: ByteArray, width: Int, height: Int, orientation: Int): DisabilityCertificateRecognizerResultInfo? {
        // Through DCScannerFrameHandler, this null result makes handleFrame return false and
        // notify no result handler.
        sapManager?.checkLicenseStatus(SdkFeature.DisabilityCertRecognition)

        return null
    }

    override fun recognizeDCBGR(
        bgr: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): DisabilityCertificateRecognizerResultInfo? {
        sapManager?.checkLicenseStatus(SdkFeature.DisabilityCertRecognition)

        return null
    }

    override fun recognizeDCJPEG(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): DisabilityCertificateRecognizerResultInfo? {
        sapManager?.checkLicenseStatus(SdkFeature.DisabilityCertRecognition)

        return null
    }

    override fun recognizeDCBitmap(
        image: Bitmap,
        orientation: Int
    ): DisabilityCertificateRecognizerResultInfo? {
        sapManager?.checkLicenseStatus(SdkFeature.DisabilityCertRecognition)

        return null
    }

    override fun detectAndRecognizeDCJPEG(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): DisabilityCertificateRecognizerResultInfo? {
        sapManager?.checkLicenseStatus(SdkFeature.DisabilityCertRecognition)

        return null
    }

    override fun detectAndRecognizeDCBitmap(
        image: Bitmap,
        orientation: Int
    ): DisabilityCertificateRecognizerResultInfo? {
        sapManager?.checkLicenseStatus(SdkFeature.DisabilityCertRecognition)

        return null
    }
}
