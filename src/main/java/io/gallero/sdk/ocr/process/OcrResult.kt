package io.gallero.sdk.ocr.process

import io.gallero.sdk.entity.Document
import java.io.File

/**
 * Result of OCR recognition in a given document.
 */
data class OcrResult(
        /** Initial document with sandwiched pdf  */
        val sandwichedPdfDocument: Document? = null,

        /** PDF file for initial document with sandwiched text  */
        val sandwichedPdfDocumentFile: File? = null,

        /** @return List of OcrResult.OCRPage objects with OCR information inside */
        val ocrPages: List<OCRPage> = emptyList()
) {

    /**
     * Returns accumulated text from all OCR Pages
     *
     * @return Recognized text from all OCRPages
     */
    val recognizedText: String
        get() {
            // Page texts are joined with no separator: pages "ab" and "cd" give "abcd". With no
            // pages the result is "".
            val sb = StringBuilder()
            for (page in ocrPages) {
                sb.append(page.text)
            }
            return sb.toString()
        }


    /**
     * OCRPage aggregates all the text information in the  Page
     */
    data class OCRPage(val text: String,
                       val paragraphs: List<OcrResultBlock>,
                       val lines: List<OcrResultBlock>,
                       val words: List<OcrResultBlock>)
}
