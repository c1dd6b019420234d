// Stand-in for the scanning SDK's native health insurance card recognizer (a recognition engine that
// can't be had): it recognizes nothing.
package io.gallero.hicscanner

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult

class HICRecognizer(ocrBlobsPath: String, validationType: HealthInsuranceCardValidationType) {
    fun recognizeFromNV21(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult? = null

    fun recognizeInAreaFromNV21(image: ByteArray, width: Int, height: Int, finderRect: Rect, orientation: Int): HealthInsuranceCardRecognitionResult? = null

    fun recognizeFromJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult? = null

    fun recognizeFromBitmap(image: Bitmap, orientation: Int): HealthInsuranceCardRecognitionResult? = null

    fun detectAndRecognizeFromNV21(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult? = null

    fun detectAndRecognizeInAreaFromNV21(image: ByteArray, width: Int, height: Int, finderRect: Rect, orientation: Int): HealthInsuranceCardRecognitionResult? = null

    fun detectAndRecognizeFromJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult? = null

    fun detectAndRecognizeFromBitmap(image: Bitmap, orientation: Int): HealthInsuranceCardRecognitionResult? = null
}
