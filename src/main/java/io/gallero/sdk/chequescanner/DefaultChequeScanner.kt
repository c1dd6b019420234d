/*
 * Adapts ChequeRecognizer to the ChequeScanner interface. Construction resolves the cheque digit
 * prediction model file through the BlobManager and builds a single recognizer from its path. Each
 * recognize method passes its arguments unchanged to the matching recognizer method and returns
 * its result, which may be null.
 */
package io.gallero.sdk.chequescanner

import android.graphics.Bitmap

import io.gallero.chequescanner.ChequeRecognizer
import io.gallero.chequescanner.model.Result
import io.gallero.sdk.blob.BlobManager

import java.io.IOException

class DefaultChequeScanner(blobManager: BlobManager) : ChequeScanner {
    /**
     * Created once in init and shared by all four recognize methods.
     */
    private val chequeRecognizer: ChequeRecognizer

    init {
        val recognizerModelPath: String
        try {
            // An IOException while resolving the model file becomes an unchecked RuntimeException
            // with a fixed message, so construction fails instead of leaving the recognizer unset.
            recognizerModelPath = blobManager.chequeDigitPredictionModelFile.path
        } catch (e: IOException) {
            throw RuntimeException("Cheque blob is not available.")
        }

        chequeRecognizer = ChequeRecognizer(recognizerModelPath)
    }

    override fun recognizeCheque(nv21: ByteArray, width: Int, height: Int, orientation: Int): Result? {
        return chequeRecognizer.recognizeCheque(nv21, width, height, orientation)
    }

    override fun recognizeChequeBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): Result? {
        return chequeRecognizer.recognizeChequeBGR(bgr, width, height, orientation)
    }

    override fun recognizeChequeJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): Result? {
        return chequeRecognizer.recognizeChequeJPEG(image, width, height, orientation)
    }

    override fun recognizeChequeBitmap(image: Bitmap, orientation: Int): Result? {
        return chequeRecognizer.recognizeChequeBitmap(image, orientation)
    }
}
