// Stand-in for the scanning SDK's cheque scanner interface (outside code that can't be had).
package io.gallero.sdk.chequescanner

import android.graphics.Bitmap
import io.gallero.chequescanner.model.Result

interface ChequeScanner {
    fun recognizeCheque(nv21: ByteArray, width: Int, height: Int, orientation: Int): Result?

    fun recognizeChequeBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): Result?

    fun recognizeChequeJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): Result?

    fun recognizeChequeBitmap(image: Bitmap, orientation: Int): Result?
}
