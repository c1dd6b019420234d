/*
 * Implements PayFormScanner by building one PayFormRecogniser from two paths that BlobManager
 * provides: the OCR blobs directory and the banks data file. Every recognition and
 * pre-verification call then goes straight to that recogniser. If either path cannot be read,
 * construction throws a RuntimeException, so an instance only exists once its recogniser has been
 * built.
 */
package io.gallero.sdk.payformscanner

import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.core.payformscanner.DetectionResult
import io.gallero.sdk.core.payformscanner.PayFormRecogniser
import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult
import java.io.IOException

internal class DefaultPayFormScanner(blobManager: BlobManager) : PayFormScanner {

    private val payFormRecogniser: PayFormRecogniser

    init {

        // An IOException from either getter ends construction with a RuntimeException saying which
        // resource was missing. The OCR directory is read first, so if both fail only its message
        // appears.
        val ocrBlobsPath = try {
            blobManager.ocrBlobsDirectory.path
        } catch (e: IOException) {
            throw RuntimeException("OCR blobs directory is not available.")
        }

        val banksDataPath = try {
            blobManager.banksDataFile.path
        } catch (e: IOException) {
            throw RuntimeException("Banks data file is not available.")
        }

        // Built once and held for the life of this scanner, so every call shares the same
        // recogniser.
        payFormRecogniser = PayFormRecogniser(ocrBlobsPath, banksDataPath)
    }

    override fun recognizeForm(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): PayFormRecognitionResult? {
        // The NV21, BGR and JPEG variants differ only in the byte layout they pass through. Width,
        // height and orientation reach the recogniser as given, and its nullable result is
        // returned unchanged.
        return payFormRecogniser.recognizeForm(nv21, width, height, orientation)
    }

    override fun recognizeFormBGR(
        bgr: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): PayFormRecognitionResult? {
        return payFormRecogniser.recognizeFormBGR(bgr, width, height, orientation)
    }

    override fun recognizeFormJPEG(
        jpeg: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): PayFormRecognitionResult? {
        return payFormRecogniser.recognizeFormJPEG(jpeg, width, height, orientation)
    }

    override fun preVerifyForm(
        nv21: ByteArray,
        previewWidth: Int,
        previewHeight: Int,
        orientation: Int
    ): DetectionResult? {
        return payFormRecogniser.preVerifyForm(nv21, previewWidth, previewHeight, orientation)
    }

    override fun preVerifyFormBGR(
        bgr: ByteArray,
        previewWidth: Int,
        previewHeight: Int,
        orientation: Int
    ): DetectionResult? {
        return payFormRecogniser.preVerifyFormBGR(bgr, previewWidth, previewHeight, orientation)
    }
}
