/*
 * Produces a JPEG document by copying the image file of a single page into the document store.
 * composeDocument checks the page count and hands the one page to processJpeg. processJpeg looks
 * up both image variants through PageFileStorage and copies the preferred one to the file that
 * DocumentStoreStrategy gives for the document's id and name. The config argument is never read.
 */
package io.gallero.sdk.docprocessing.compose

import io.gallero.sdk.entity.Document
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageFileStorage.PageFileType.DOCUMENT
import io.gallero.sdk.persistence.PageFileStorage.PageFileType.ORIGINAL
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider

import java.io.File

import org.apache.commons.io.FileUtils

internal class JpegComposer(private val documentStoreStrategy: DocumentStoreStrategy,
                            private val pageFileStorage: PageFileStorage) : Composer {
    private val logger: Logger = LoggerProvider.getLogger()

    override fun composeDocument(document: Document, pages: List<Page>, composerConfig: ComposerConfig) {
        // An empty list or a list of several pages throws IllegalArgumentException before any file
        // is touched.
        require(pages.size == 1) { "Composer can only take 1 page" }
        processJpeg(document, pages[0])
    }

    private fun processJpeg(document: Document, page: Page) {

        val documentFile: File = File(pageFileStorage.getImageURI(page.pageId, DOCUMENT).path)
        val originalFile: File = File(pageFileStorage.getImageURI(page.pageId, ORIGINAL).path)
        // The processed DOCUMENT image is used when it exists; otherwise the ORIGINAL image is
        // copied, and FileUtils.copyFile throws if that file is missing too.
        FileUtils.copyFile(
                when {
                    !documentFile.exists() -> originalFile
                    else -> documentFile
                },
                documentStoreStrategy.getDocumentFile(document.id, document.name)
        )
    }
}
