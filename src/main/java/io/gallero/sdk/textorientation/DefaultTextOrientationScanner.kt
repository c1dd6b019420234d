/*
 * Implements TextOrientationScanner by passing both bitmap and JPEG recognition to one
 * TextOrientationRecognizer. That recognizer is built once in the constructor from the path of the
 * OCR blob directory supplied by BlobManager.
 */
package io.gallero.sdk.textorientation

import android.graphics.Bitmap
import io.gallero.sdk.blob.BlobManager
import io.gallero.textorientation.TextOrientationRecognizer
import io.gallero.textorientation.model.TextOrientation
import java.io.IOException

class DefaultTextOrientationScanner(blobManager: BlobManager) : TextOrientationScanner {

    private val textOrientationRecognizer: TextOrientationRecognizer

    init {
        val recognizerDir = try {
            blobManager.ocrBlobsDirectory
        } catch (e: IOException) {
            // An IOException from the blob directory becomes an unchecked RuntimeException, so
            // construction fails and the original exception is not attached as its cause.
            throw RuntimeException("OCR blob is not available.")
        }
        textOrientationRecognizer = TextOrientationRecognizer(recognizerDir.path)
    }

    override fun recognizeBitmap(bitmap: Bitmap, requestedConfidence: Float): TextOrientation {
        return textOrientationRecognizer.recognizeBitmap(bitmap, requestedConfidence)
    }

    override fun recognizeJPEG(jpeg: ByteArray,
                               width: Int,
                               height: Int,
                               requestedConfidence: Float): TextOrientation {
        return textOrientationRecognizer.recognizeJPEG(jpeg, width, height, requestedConfidence)
    }
}
