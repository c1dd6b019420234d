// Stand-in for the scanning SDK's native cheque recognizer (a recognition engine that can't be had):
// it recognizes nothing.
package io.gallero.chequescanner

import android.graphics.Bitmap
import io.gallero.chequescanner.model.Result

class ChequeRecognizer(modelPath: String) {
    fun recognizeCheque(nv21: ByteArray, width: Int, height: Int, orientation: Int): Result? = null

    fun recognizeChequeBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): Result? = null

    fun recognizeChequeJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): Result? = null

    fun recognizeChequeBitmap(image: Bitmap, orientation: Int): Result? = null
}
