// Stand-in for the scanning SDK's recognized text block (outside code that can't be had): a
// paragraph, line or word with its box, relative to the image and in pixels, and its confidence.
package io.gallero.sdk.ocr.process

import android.graphics.Rect
import android.graphics.RectF

class OcrResultBlock(
    val text: String,
    val boundingBox: RectF,
    val boundingPixelBox: Rect,
    val confidenceRate: Float,
    val blockType: OcrResultBlockType
) {
    enum class OcrResultBlockType {
        PARAGRAPH,
        LINE,
        WORD
    }
}
