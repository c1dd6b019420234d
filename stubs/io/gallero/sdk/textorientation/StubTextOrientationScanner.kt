// Stand-in for the scanning SDK's text orientation scanner without a licence (outside code that
// can't be had): it checks the licence and recognizes no orientation.
package io.gallero.sdk.textorientation

import android.graphics.Bitmap
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.textorientation.model.TextOrientation

class StubTextOrientationScanner(private val sapManager: SapManager?) : TextOrientationScanner {
    /**
     * Image and requestedConfidence are ignored here, unlike the SDK scanner, which reads them.
     */
    override fun recognizeBitmap(bitmap: Bitmap, requestedConfidence: Float): TextOrientation = notRecognized()

    override fun recognizeJPEG(jpeg: ByteArray, width: Int, height: Int, requestedConfidence: Float): TextOrientation =
        notRecognized()

    private fun notRecognized(): TextOrientation {
        sapManager?.checkLicenseStatus(SdkFeature.TextOrientationDetection)
        return TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED
    }
}
