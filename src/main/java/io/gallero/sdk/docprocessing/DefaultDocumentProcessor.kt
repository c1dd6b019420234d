/*
 * Turns a DocumentDraft into a composed document file. It prepares the document directory and lets
 * a composer chosen for the document write it. It then updates the document's size and thumbnail
 * through the monitor and clears the bitmap cache. An IOException from composing propagates out of
 * processDocument, which skips the monitor, the eviction and the result.
 */
package io.gallero.sdk.docprocessing

import io.gallero.sdk.docprocessing.compose.ComposerFactory
import io.gallero.sdk.docprocessing.compose.PdfConfig
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.DocumentDraft
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.process.PDFPageSize
import io.gallero.sdk.util.bitmap.BitmapLruCache
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import java.io.IOException

class DefaultDocumentProcessor(
    private val documentStoreStrategy: DocumentStoreStrategy,
    private val bitmapLruCache: BitmapLruCache,
    private val composerFactory: ComposerFactory,
    private val documentProcessorMonitor: ProcessorMonitor<Document>
) : DocumentProcessor {

    private val logger: Logger = LoggerProvider.getLogger()

    override fun processDocument(documentDraft: DocumentDraft): DocumentProcessingResult {
        val document = documentDraft.document
        performProcessing(document, documentDraft.pages, documentDraft.pageSize)
        documentProcessorMonitor.onProcessed(document) //Updates document size and thumb uri properties, not actually processing it
        // Runs once per processed document, only after composing and the monitor update have both
        // finished.
        bitmapLruCache.evictAll()
        return DocumentProcessingResult(
            document,
            documentDraft.pages,
            documentStoreStrategy.getDocumentFile(document.id, document.name)
        )
    }

    /**
     * @throws IOException if something went wrong during processing
     */
    @Throws(IOException::class)
    private fun performProcessing(document: Document, pages: List<Page>, pdfSize: PDFPageSize): Unit {
        // The document directory is ensured before a composer is picked or run.
        documentStoreStrategy.ensureDocumentDirectory(document.id)

        val composer = composerFactory.composerForDocument(document)
        logger.d("Processing", "(${document.name}) Using composer: ${composer.javaClass.simpleName}")
        composer
            .composeDocument(document, pages, PdfConfig(pdfSize))
    }

}
