/*
 * Wraps a DisabilityCertificateRecognizer built from two paths supplied by a BlobManager, and
 * forwards every scan call to it unchanged. The recognizer is created once in init. If either path
 * cannot be resolved, the constructor throws, so no scanner object exists without a recognizer.
 */
package io.gallero.sdk.dcscanner

import android.graphics.Bitmap
import io.gallero.dcscanner.DisabilityCertificateRecognizer
import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo
import io.gallero.sdk.blob.BlobManager
import java.io.IOException

class DefaultDCScanner(blobManager: BlobManager) : DCScanner {

    private val dcRecognizer: DisabilityCertificateRecognizer

    /**
     * The OCR blobs directory is resolved first, so if its getter throws IOException the models
     * folder is never read. Either IOException becomes an unchecked RuntimeException with the same
     * message, and the caller sees construction fail.
     */
    init {
        dcRecognizer = DisabilityCertificateRecognizer(
            try {
                blobManager.ocrBlobsDirectory.path
            } catch (ex: IOException) {
                throw RuntimeException("DC blob is not available.")
            },
            try {
                blobManager.dcModelsFolderFile.path
            } catch (ex: IOException) {
                throw RuntimeException("DC blob is not available.")
            }
        )
    }

    override fun recognizeDC(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): DisabilityCertificateRecognizerResultInfo? {
        // The arguments and the nullable result pass through as they are; this class adds no
        // checks, copying or format conversion in any of its methods.
        return dcRecognizer.recognizeDC(nv21, width, height, orientation)
    }

    override fun recognizeDCBGR(
        bgr: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): DisabilityCertificateRecognizerResultInfo? {
        return dcRecognizer.recognizeDCBGR(bgr, width, height, orientation)
    }

    override fun recognizeDCJPEG(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): DisabilityCertificateRecognizerResultInfo? {
        return dcRecognizer.recognizeDCJPEG(image, width, height, orientation)
    }

    override fun recognizeDCBitmap(
        image: Bitmap,
        orientation: Int
    ): DisabilityCertificateRecognizerResultInfo? {
        return dcRecognizer.recognizeDCBitmap(image, orientation)
    }

    override fun detectAndRecognizeDCJPEG(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): DisabilityCertificateRecognizerResultInfo? {
        return dcRecognizer.detectAndRecognizeDCJPEG(image, width, height, orientation)
    }

    override fun detectAndRecognizeDCBitmap(
        image: Bitmap,
        orientation: Int
    ): DisabilityCertificateRecognizerResultInfo? {
        return dcRecognizer.detectAndRecognizeDCBitmap(image, orientation)
    }
}
