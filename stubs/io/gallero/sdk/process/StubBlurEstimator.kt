// Stand-in for the scanning SDK's blur estimator without a licence (outside code that can't be
// had): it estimates nothing and answers 0.
package io.gallero.sdk.process

import android.graphics.Bitmap

class StubBlurEstimator : BlurEstimator {
    override fun estimate(nv21: ByteArray, width: Int, height: Int, orientation: Int): Float = 0f

    override fun estimateInBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): Float = 0f

    override fun estimateInJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): Float = 0f

    override fun estimateInBitmap(bitmap: Bitmap, orientation: Int): Float = 0f
}
