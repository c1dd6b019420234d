/*
 * Produces an OCR result and searchable PDF for a document when the OCR feature is licensed.
 * recognize drives OcrPdfRenderer's iterator over all pages, gathers per-page text and blocks into
 * an OcrResult and stores the joined text on the document. Any IOException, including the one
 * raised when no languages exist, is logged and the document is composed through SimpleComposer
 * instead, leaving the empty result.
 */
package io.gallero.sdk.ocr.intelligence

import android.os.SystemClock

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.entity.OcrStatus
import io.gallero.sdk.ocr.process.OcrPerformer
import io.gallero.sdk.ocr.process.OcrResult
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.util.log.LoggerProvider

import java.io.IOException

class SandwichingPdfOcrPerformer(
        private val sapManager: SapManager,
        private val pdfRenderer: OcrPdfRenderer,
        private val languages: Set<Language>?,
        private val documentStoreStrategy: DocumentStoreStrategy,
        private val simpleComposer: SimpleComposer,
        config: OcrSettings,
        private val document: Document,
        private val pages: List<Page>
) : OcrPerformer {

    private val logger = LoggerProvider.getLogger()
    private val ocrSettings: OcrSettings = config

    @Throws(IOException::class)
    override fun recognize(): OcrResult {
        // Returned unchanged when the license check fails or OCR ends in an IOException.
        var result = OcrResult(null, null, emptyList())
        // Without an OCR license nothing is rendered, composed or timed.
        if (!sapManager.checkLicenseStatus(SdkFeature.OCR)) {
            return result
        }

        val startTime = SystemClock.elapsedRealtime()

        try {
            // Throwing routes the missing-language case into the same fallback catch as rendering
            // failures.
            if (languages == null || languages.isEmpty()) {
                logger.d("OCR", "OCR languages blobs are not available - abort OCR")
                throw IOException("OCR languages blobs are not available")

            } else {
                result = createPDF(document, pages, languages)
                val detectedTextBuilder = StringBuilder()
                // Takes each page's first component, its text, and joins pages with no separator,
                // so abc and def become abcdef.
                for ((detectedText) in result.ocrPages) {
                    detectedTextBuilder.append(detectedText)
                }
                saveMetaData(document, detectedTextBuilder.toString())
            }
        } catch (e: IOException) {
            logger.logException(e)
            simpleComposer.composeDocument(document, pages)
        }

        trackDuration(startTime)

        return result
    }

    /**
     * Marks the passed document DONE and stores the joined text on it.
     */
    private fun saveMetaData(document: Document, detectedText: String) {
        document.ocrStatus = OcrStatus.DONE
        document.ocrText = detectedText
        trackDocument(document)
    }

    private fun trackDocument(document: Document) {
        if (document.language != null) {
            logger.d("OCR", "Document language assigned: ${document.language?.ocrBlobLanguageTag}")
        }
    }

    @Throws(IOException::class)
    private fun createPDF(document: Document, pages: List<Page>, availableLanguages: Set<Language>): OcrResult {
        return performOCR(document, pages, availableLanguages)
    }

    @Throws(IOException::class)
    private fun performOCR(document: Document, pages: List<Page>, availableLanguages: Set<Language>): OcrResult {
        logger.d("OCR", "Starting OCR with languages: ${availableLanguages}")

        return ocrWithAvailableLanguages(document, pages, availableLanguages)

    }

    @Throws(IOException::class)
    private fun ocrWithAvailableLanguages(document: Document, pages: List<Page>, availableLanguages: Set<Language>): OcrResult {
        val renderIterator = pdfRenderer.startRender(document, pages.toTypedArray(), availableLanguages, ocrSettings)
        try {
            val ocrPages = ArrayList<OcrResult.OCRPage>(pages.size)
            // Getters are read right after each call because the next call replaces them.
            while (renderIterator.renderNextPage()) {
                logger.d("OCR", "Page rendered: " + renderIterator.getDetectedText())
                ocrPages.add(OcrResult.OCRPage(renderIterator.getDetectedText(),
                        renderIterator.getDetectedParagraphs(),
                        renderIterator.getDetectedLines(),
                        renderIterator.getDetectedWords()))
            }

            // Same document file whose extensionless path the renderer used as its output base.
            val pdfFile = documentStoreStrategy.getDocumentFile(document.id, document.name)
            return OcrResult(document, pdfFile, ocrPages)
        } finally {
            // Runs even when rendering throws, so temp JPEGs are deleted and Tesseract ended
            // before the fallback.
            renderIterator.recycle()
        }
    }

    private fun trackDuration(ocrStartedMillis: Long) {
        // 2500 ms is logged as 2.5 sec.
        val ocrDuration = SystemClock.elapsedRealtime() - ocrStartedMillis

        logger.d("OCR", "Ocr total: " + ocrDuration / 1000f + " sec")
    }
}
