/*
 * Builds a PDF from a list of page images and writes it to the document's stored file.
 * composeDocument rejects documents that already have a size, picks the page size from the config,
 * and then has composePDF add one PDF page per image to a single PDFWriter. After that,
 * writeDocumentToFile streams the writer out. The writer is filled completely before the output
 * file is opened.
 */
package io.gallero.sdk.docprocessing.compose

import android.graphics.RectF

import crl.android.pdfwriter.PDFWriter

import io.gallero.sdk.entity.Document
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageFileStorage.PageFileType.DOCUMENT
import io.gallero.sdk.persistence.PageFileStorage.PageFileType.ORIGINAL
import io.gallero.sdk.process.PDFPageSize
import io.gallero.sdk.util.bitmap.BitmapUtils
import io.gallero.sdk.util.pdf.PdfUtils

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

import org.apache.commons.io.IOUtils

class SimpleComposer(private val documentStoreStrategy: DocumentStoreStrategy,
                              private val pageFileStorage: PageFileStorage) : Composer {

    override fun composeDocument(document: Document, pages: List<Page>, composerConfig: ComposerConfig) {

        // This is the same nonzero-size test the factory uses to send documents to DummyComposer,
        // so a direct call is refused in the same case.
        if (document.size > 0) {
            throw IOException("Document already exists")
        }

        val pdfWriter = PDFWriter()

        // Any config other than PdfConfig, including the default one, falls back to FROM_IMAGE.
        val pdfConfig: PdfConfig? = when (composerConfig) {
            is PdfConfig -> composerConfig
            else -> null
        }
        val pdfPageSize = pdfConfig?.pdfPageSize ?: PDFPageSize.FROM_IMAGE

        composePDF(pdfWriter, pages, pdfPageSize)
        writeDocumentToFile(document, pdfWriter)
    }

    private fun composePDF(pdfWriter: PDFWriter, pages: List<Page>, pageSize: PDFPageSize = PDFPageSize.FROM_IMAGE) {
        for (page in pages) {
            val documentFile = File(pageFileStorage.getImageURI(page.pageId, DOCUMENT).path)
            val originalFile = File(pageFileStorage.getImageURI(page.pageId, ORIGINAL).path)

            // Prefer the processed image, and fall back to the original capture when no processed
            // file is present.
            val fileToAdd = when {
                documentFile.exists() -> documentFile
                else -> originalFile
            }

            // Bounds come from the chosen page size and the image's own bounds. The page and the
            // image are both sized to this rectangle, with the float width and height truncated to
            // Int.
            val rect: RectF = PdfUtils.calculatePageBounds(pageSize, BitmapUtils.getBitmapBounds(fileToAdd.path), 0)
            pdfWriter.newPage(rect.width().toInt(), rect.height().toInt())
            pdfWriter.addJPGImageKeepRatio(rect.width().toInt(), rect.height().toInt(), 0, fileToAdd.path)
        }
        // This runs once after the loop, not once per page.
        pdfWriter.setDocumentInfo("/Creator (Gallero for Android)")
    }

    private fun writeDocumentToFile(document: Document, pdfWriter: PDFWriter) {
        val documentFile = documentStoreStrategy.getDocumentFile(document.id, document.name)
        var os: OutputStream? = null
        try {
            // FileOutputStream creates or truncates the target file. The finally block closes the
            // stream even when write or flush throws, and the exception still propagates to the
            // caller.
            os = BufferedOutputStream(FileOutputStream(documentFile))
            pdfWriter.write(os)
            os.flush()
        } finally {
            IOUtils.closeQuietly(os)
        }
    }

}
