// Stand-in for the scanning SDK's OCR performer interface (outside code that can't be had).
package io.gallero.sdk.ocr.process

import java.io.IOException

interface OcrPerformer {
    @Throws(IOException::class)
    fun recognize(): OcrResult
}
