/*
 * Chooses the OCR performer behind each TextRecognizer. withPDF wires the given document, pages
 * and languages into SandwichingPdfOcrPerformer along with the PDF renderer, composer and document
 * store, while withoutPDF uses SimpleOcrPerformer, which reads page images from page file storage
 * and OCR data from the blob store and returns text and blocks without a PDF. Both share the
 * license manager and OCR settings, and each call builds a fresh performer, so recognizers share
 * no per-call state.
 */
package io.gallero.sdk.ocr.intelligence

import io.gallero.sap.SapManager
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.ocr.process.TextRecognition
import io.gallero.sdk.ocr.process.TextRecognizer
import io.gallero.sdk.persistence.BlobStoreStrategy
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage

/**
 * Factory for TextRecognizer
 */
class TextRecognizerFactory(
    private val sapManager: SapManager,
    private val pdfRenderer: OcrPdfRenderer,
    private val documentStoreStrategy: DocumentStoreStrategy,
    private val simpleComposer: SimpleComposer,
    private val blobStoreStrategy: BlobStoreStrategy,
    private val pageFileStorage: PageFileStorage,
    private val ocrSettings: OcrSettings,
    private val bitmapBinarizer: OcrPdfRenderer.BitmapBinarizer
) : TextRecognition {

    /**
     * Create TextRecognizer with sandwich PDF recognition
     */
    override fun withPDF(document: Document, pages: List<Page>, languages: Set<Language>): TextRecognizer {
        // The binarizer, blob store and page file storage are not passed to this performer; it
        // receives the document and PDF renderer instead.
        return TextRecognizer(SandwichingPdfOcrPerformer(sapManager,
                pdfRenderer,
                languages,
                documentStoreStrategy,
                simpleComposer,
                ocrSettings,
                document,
                pages))
    }

    /**
     * Create TextRecognizer with simple recognition performing and without PDF generation
     */
    override fun withoutPDF(pages: List<Page>, languages: Set<Language>): TextRecognizer {
        return TextRecognizer(SimpleOcrPerformer(sapManager,
                languages,
                blobStoreStrategy,
                pageFileStorage,
                ocrSettings,
                bitmapBinarizer,
                pages))
    }
}
