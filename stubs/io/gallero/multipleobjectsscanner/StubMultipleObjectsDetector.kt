// Stand-in for the scanning SDK's multiple objects detector without a licence (outside code that
// can't be had): it detects nothing.
package io.gallero.multipleobjectsscanner

import android.graphics.Bitmap
import io.gallero.multipleobjectsscanner.model.Polygon

class StubMultipleObjectsDetector : MultipleObjectsDetector {
    override fun setParams(params: MultipleObjectsDetector.Params) {}

    override fun detectOnNV21(nv21: ByteArray, width: Int, height: Int, orientation: Int): List<Polygon> = emptyList()

    override fun detectOnBitmap(image: Bitmap, orientation: Int): List<Polygon> = emptyList()
}
