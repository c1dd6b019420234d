/*
 * Implements MRZScanner without recognizing anything: each method runs a license check for MRZ
 * recognition when a SapManager is present, then returns null whatever the input. A caller
 * therefore always sees "no MRZ found". The check's result is discarded, so a passing and a
 * failing license lead to the same null.
 */
package io.gallero.sdk.mrzscanner

import android.graphics.Bitmap
import android.graphics.Rect

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature

/**
 * sapManager may be null, in which case the license check is skipped and each method simply
 * returns null.
 */
internal class StubMRZScanner(private var sapManager: SapManager?) : MRZScanner {

    override fun recognizeMRZ(nv21: ByteArray?, width: Int, height: Int, orientation: Int)
            : MRZRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.MRZRecognition)
        return null
    }

    override fun recognizeMRZBGR(bgr: ByteArray?, width: Int, height: Int, orientation: Int)
            : MRZRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.MRZRecognition)
        return null
    }

    override fun recognizeMRZJPEG(image: ByteArray?, width: Int, height: Int, orientation: Int)
            : MRZRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.MRZRecognition)
        return null
    }

    override fun recognizeMRZJPEGWithFinderOverlay(
        image: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ): MRZRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.MRZRecognition)
        return null
    }

    override fun recognizeMRZBitmap(bitmap: Bitmap?, orientation: Int): MRZRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.MRZRecognition)
        return null
    }

    override fun recognizeMRZWithFinderOverlay(
        nv21: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ): MRZRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.MRZRecognition)
        return null
    }

    /**
     * Even parsing an already known MRZ string yields null here, so no text input produces a
     * result.
     */
    override fun parseString(mrzString: String): MRZRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.MRZRecognition)
        return null
    }
}
