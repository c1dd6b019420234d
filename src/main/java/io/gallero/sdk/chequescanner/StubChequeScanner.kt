/*
 * A ChequeScanner that never recognizes anything. Each method runs a Cheque license check through
 * the given SapManager, ignores its outcome, and returns null.
 */
package io.gallero.sdk.chequescanner

import android.graphics.Bitmap

import io.gallero.chequescanner.model.Result
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature

class StubChequeScanner(private var sapManager: SapManager) : ChequeScanner {

    override fun recognizeCheque(nv21: ByteArray, width: Int, height: Int, orientation: Int): Result? {
        // Returning null makes ChequeScannerFrameHandler.handleFrame report false and notify no
        // handlers for that frame.
        sapManager.checkLicenseStatus(SdkFeature.Cheque)
        return null
    }

    override fun recognizeChequeBGR(
        bgr: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): Result? {
        sapManager.checkLicenseStatus(SdkFeature.Cheque)
        return null
    }

    override fun recognizeChequeJPEG(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): Result? {
        sapManager.checkLicenseStatus(SdkFeature.Cheque)
        return null
    }

    override fun recognizeChequeBitmap(image: Bitmap, orientation: Int): Result? {
        sapManager.checkLicenseStatus(SdkFeature.Cheque)
        return null
    }
}
