package io.gallero.sdk.persistence.cleanup

import io.gallero.sdk.entity.Document
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorageProcessor

/**
 * Performs clean-up of data and files related with pages and documents.
 */
class Cleaner(
    private val documentStoreStrategy: DocumentStoreStrategy,
    private val pageStorageProcessor: PageStorageProcessor) {

    /**
     * Erases the data related with the given list of [Page].
     */
    fun cleanUpPagesData(pages: List<Page>) {
        // An empty list erases nothing; if erasing one page throws, the pages after it are not
        // erased.
        pages.forEach {
            pageStorageProcessor.erasePageData(it)
        }
    }

    /**
     * Erases the data related with the given [Document].
     */
    fun cleanUpDocumentData(document: Document) {
        documentStoreStrategy.eraseDocument(document.id, document.name)
    }

    /**
     * Erases the preview data related with the given [Document].
     */
    fun cleanUpDocumentThumbnail(document: Document) {
        // Only the id is passed here, while cleanUpDocumentData also passes the name.
        documentStoreStrategy.eraseDocumentThumbnail(document.id)
    }

}
