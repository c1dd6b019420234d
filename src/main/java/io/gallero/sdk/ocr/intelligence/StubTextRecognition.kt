/*
 * Implements TextRecognition without running OCR: withPDF and withoutPDF both ignore their
 * document, pages and languages and return a recognizer backed by StubOcrPerformer, which only
 * checks the license when a SapManager was given.
 */
package io.gallero.sdk.ocr.intelligence

import io.gallero.sap.SapManager
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.ocr.process.TextRecognition
import io.gallero.sdk.ocr.process.TextRecognizer
import io.gallero.sdk.persistence.Page

/**
 * Stub different to [TextRecognizerFactory] whose recognizers are all backed by [StubOcrPerformer].
 */
class StubTextRecognition(private val sapManager: SapManager? = null) : TextRecognition {

    override fun withPDF(document: Document, pages: List<Page>, languages: Set<Language>): TextRecognizer {
        return TextRecognizer(StubOcrPerformer(sapManager))
    }

    override fun withoutPDF(pages: List<Page>, languages: Set<Language>): TextRecognizer {
        return TextRecognizer(StubOcrPerformer(sapManager))
    }
}
