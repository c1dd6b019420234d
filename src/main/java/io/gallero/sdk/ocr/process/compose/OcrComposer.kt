/*
 * Composes a document by running OCR over its pages into a PDF through a page-by-page renderer,
 * then storing the recognized text and a DONE status on the document. composeDocument first checks
 * the OCR license, then passes through createPDF, performOCR and ocrWithDefaultLanguage before
 * saveMetaData and trackDuration. Any IOException on that path, including missing language blobs,
 * sends the document to simpleComposer instead.
 */
package io.gallero.sdk.ocr.process.compose

import android.os.SystemClock
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.docprocessing.compose.Composer
import io.gallero.sdk.docprocessing.compose.ComposerConfig
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.entity.OcrStatus
import io.gallero.sdk.ocr.intelligence.OcrPdfRenderer
import io.gallero.sdk.ocr.intelligence.OcrSettings
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.util.log.LoggerProvider
import java.io.IOException

private const val OCR_TAG_LOG = "OCR"

class OcrComposer(
        private val documentStoreStrategy: DocumentStoreStrategy,
        private val blobManager: BlobManager,
        private val pdfRenderer: OcrPdfRenderer,
        private val simpleComposer: SimpleComposer,
        private val sapManager: SapManager,
        private val ocrSettings: OcrSettings
) : Composer {

    private val logger = LoggerProvider.getLogger()

    @Throws(IOException::class)
    override fun composeDocument(document: Document, pages: List<Page>, config: ComposerConfig) {
        // When OCR isn't licensed the method returns at once, so neither the OCR path nor
        // simpleComposer runs.
        if (!sapManager.checkLicenseStatus(SdkFeature.OCR)) {
            return
        }
        // Document metadata is written only after rendering finishes without an IOException; a
        // failure before that leaves ocrStatus and ocrText untouched and falls back to
        // simpleComposer.
        try {
            val ocrStartedMillis = SystemClock.elapsedRealtime()

            // check that we have at least one language set
            val availableLanguages = blobManager.allLanguagesWithAvailableOcrBlobs
            // An empty language set throws, and the catch below turns that into a plain
            // composition.
            if (availableLanguages.isEmpty()) {
                logger.d(OCR_TAG_LOG, "OCR languages blobs are not available - abort OCR")
                throw IOException("OCR languages blobs are not available")
            }
            val documentText = createPDF(document, pages.toList(), availableLanguages)

            saveMetaData(document, documentText)
            trackDuration(document, ocrStartedMillis)
        } catch (e: IOException) {
            // OCR failed, so compose the document without OCR
            simpleComposer.composeDocument(document, pages)
        }

    }

    @Throws(IOException::class)
    private fun createPDF(document: Document,
                          pages: List<Page>,
                          availableLanguages: Set<Language>): String {
        return performOCR(document, pages, availableLanguages)
    }

    @Throws(IOException::class)
    private fun performOCR(document: Document,
                            pages: List<Page>,
                            availableLanguages: Set<Language>): String {
        logger.d(OCR_TAG_LOG, "Starting OCR with languages: $availableLanguages")
        return ocrWithDefaultLanguage(document, pages, availableLanguages)
    }


    @Throws(IOException::class)
    private fun ocrWithDefaultLanguage(document: Document,
                                       pages: List<Page>,
                                       availableLanguages: Set<Language>): String {
        var documentText = ""
        // All available languages go to the renderer together, as one set.
        val renderer = pdfRenderer.startRender(document, pages.toTypedArray(), availableLanguages, ocrSettings)
        try {
            // renderNextPage drives the loop, and the text read once it returns false is taken as
            // the whole document's text.
            while (renderer.renderNextPage()) {
                logger.d(OCR_TAG_LOG, "Page rendered: " + renderer.getDetectedText())
            }
            documentText = renderer.getDetectedText()
        } finally {
            // Recycling in finally releases the renderer even when a page fails, while the
            // exception still reaches the fallback in composeDocument.
            renderer.recycle()
        }
        return documentText
    }

    private fun saveMetaData(document: Document, detectedText: String) {
        // Status and text are set before trackDocument so the document is complete when its
        // language is logged.
        document.ocrStatus = OcrStatus.DONE
        document.ocrText = detectedText
        trackDocument(document)
    }

    private fun trackDuration(document: Document, ocrStartedMillis: Long) {
        // Duration is logged only for documents with a language; for example, 2500 ms elapsed
        // prints as 2.5 sec.
        if (document.language == null) {
            return
        }

        val ocrTotalMillis = SystemClock.elapsedRealtime() - ocrStartedMillis
        logger.d(OCR_TAG_LOG, "Ocr total: " + ocrTotalMillis / 1000f + " sec")
    }

    private fun trackDocument(document: Document) {
        document.language?.let { logger.d(OCR_TAG_LOG, "Document language assigned: " + it.ocrBlobLanguageTag) }
    }
}
