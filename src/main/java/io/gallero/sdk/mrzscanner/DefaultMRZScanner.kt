/*
 * Wraps a single MRZRecognizer that is built once from two blob paths and forwards every scan and
 * parse call to it unchanged. Construction fails if either path cannot be read, so a live instance
 * always has a recognizer in place. Both finder-overlay variants map to the recognizer's in-area
 * methods, passing the rectangle and detectMRZ flag straight through.
 */
package io.gallero.sdk.mrzscanner

import android.graphics.Bitmap
import android.graphics.Rect

import io.gallero.mrzscanner.MRZRecognizer
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.blob.BlobManager

import java.io.IOException

internal class DefaultMRZScanner(blobManager: BlobManager) : MRZScanner {

    /**
     * Assigned only in init and shared by all methods for the instance's lifetime, together with
     * the OCR directory and cascade paths it was given.
     */
    private val mrzRecognizer: MRZRecognizer

    init {
        // An IOException from either blob path is rethrown as an unchecked RuntimeException with a
        // fixed message, so the constructor aborts before mrzRecognizer would be left unassigned.
        val ocrDir =
                try {
                    blobManager.ocrBlobsDirectory.path
                } catch (e: IOException) {
                    throw RuntimeException("MRZ blob is not available.")
                }
        val mrzCascade =
                try {
                    blobManager.mrzCascadeFile.path
                } catch (e: IOException) {
                    throw RuntimeException("MRZ cascade file blob is not available.")
                }

        mrzRecognizer = MRZRecognizer(ocrDir, mrzCascade)
    }

    override fun recognizeMRZ(nv21: ByteArray?, width: Int, height: Int, orientation: Int) =
            mrzRecognizer.recognizeMRZ(nv21, width, height, orientation)

    override fun recognizeMRZBGR(bgr: ByteArray?, width: Int, height: Int, orientation: Int) =
            mrzRecognizer.recognizeMRZBGR(bgr, width, height, orientation)

    override fun recognizeMRZJPEG(image: ByteArray?, width: Int, height: Int, orientation: Int) =
            mrzRecognizer.recognizeMRZJPEG(image, width, height, orientation)

    override fun recognizeMRZJPEGWithFinderOverlay(
        image: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ) = mrzRecognizer.recognizeMRZInAreaJPEG(image, width, height, orientation, finderRect, detectMRZ)

    override fun recognizeMRZBitmap(bitmap: Bitmap?, orientation: Int) =
            mrzRecognizer.recognizeMRZBitmap(bitmap, orientation)

    /**
     * NV21 counterpart of the JPEG overlay method; it maps to recognizeInAreaNV21 with the same
     * argument order.
     */
    override fun recognizeMRZWithFinderOverlay(
        nv21: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ) = mrzRecognizer.recognizeInAreaNV21(
            nv21,
            width,
            height,
            orientation,
            finderRect,
            detectMRZ
    )

    override fun parseString(mrzString: String): MRZRecognitionResult? {
        return mrzRecognizer.parseMRZString(mrzString)
    }
}
