/*
 * Runs health insurance card recognition by forwarding every call to a HICRecognizer built over
 * the OCR data directory that BlobManager provides. The directory path is resolved once at
 * construction and kept, so reinitWithValidationType can rebuild the recognizer with another
 * validation type. Inputs come as NV21 bytes, JPEG bytes or a Bitmap. Each method either
 * recognizes the image directly or runs the detect-and-recognize variant, optionally limited to a
 * finder rectangle. Calls made after a reinit use the new recognizer.
 */
package io.gallero.sdk.hicscanner

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.hicscanner.HICRecognizer
import io.gallero.hicscanner.HealthInsuranceCardValidationType
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.blob.BlobManager
import java.io.IOException

class DefaultHealthInsuranceCardScanner(
    blobManager: BlobManager
) : HealthInsuranceCardScanner {

    /**
     * Holds the directory path for later rebuilds; a null path is replaced with an empty string
     * when used.
     */
    private var traineddataPath: String? = null
    private lateinit var hicRecognizer: HICRecognizer

    init {
        // An IOException while reading the blob directory becomes a RuntimeException, so
        // construction fails instead of leaving hicRecognizer uninitialized.
        val ocrDirectoryPath = try {
            blobManager.ocrBlobsDirectory.path.also { traineddataPath = it }
                ?: ""
        } catch (e: IOException) {
            throw RuntimeException("HIC scanner OCR blob is not available.")
        }
        // The first recognizer uses ValidationAutoSupported until reinitWithValidationType is
        // called.
        hicRecognizer = HICRecognizer(ocrDirectoryPath, HealthInsuranceCardValidationType.ValidationAutoSupported)
    }

    override fun reinitWithValidationType(validationType: HealthInsuranceCardValidationType) {
        // Replaces the recognizer outright; the previous instance is no longer referenced by this
        // scanner.
        hicRecognizer = HICRecognizer(traineddataPath ?: "", validationType)
    }

    override fun recognize(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        return hicRecognizer.recognizeFromNV21(image, width, height, orientation)
    }

    override fun recognizeWithFinderOverlay(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect
    ): HealthInsuranceCardRecognitionResult? {
        // The native call takes finderRect before orientation, unlike this method's parameter
        // order.
        return hicRecognizer.recognizeInAreaFromNV21(image, width, height, finderRect, orientation)
    }

    override fun recognizeJPEG(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        return hicRecognizer.recognizeFromJPEG(image, width, height, orientation)
    }

    override fun recognizeBitmap(
        image: Bitmap,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        return hicRecognizer.recognizeFromBitmap(image, orientation)
    }

    override fun detectAndRecognize(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        return hicRecognizer.detectAndRecognizeFromNV21(image, width, height, orientation)
    }

    override fun detectAndRecognizeWithFinderOverlay(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect
    ): HealthInsuranceCardRecognitionResult? {
        return hicRecognizer.detectAndRecognizeInAreaFromNV21(image, width, height, finderRect, orientation)
    }

    override fun detectAndRecognizeJPEG(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        return hicRecognizer.detectAndRecognizeFromJPEG(image, width, height, orientation)
    }

    override fun detectAndRecognizeBitmap(
        image: Bitmap,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        return hicRecognizer.detectAndRecognizeFromBitmap(image, orientation)
    }
}
