// Stand-in for the scanning SDK's text recognition interface (outside code that can't be had): it
// makes a recognizer for some pages, with or without a searchable PDF.
package io.gallero.sdk.ocr.process

import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.persistence.Page

interface TextRecognition {
    fun withPDF(document: Document, pages: List<Page>, languages: Set<Language>): TextRecognizer

    fun withoutPDF(pages: List<Page>, languages: Set<Language>): TextRecognizer
}
