package io.gallero.sdk.ocr.process

import java.io.IOException

/**
 * Runs text recognition through the given [OcrPerformer].
 */
class TextRecognizer(private val ocrPerformer: OcrPerformer) {

    /**
     * Any IOException from the performer reaches the caller unchanged.
     */
    @Throws(IOException::class)
    fun recognize(): OcrResult {
        val result: OcrResult = ocrPerformer.recognize()
        return result
    }
}
