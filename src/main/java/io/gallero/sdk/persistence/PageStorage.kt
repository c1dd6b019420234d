/*
 * Defines how page ids map to files. All pages sit under one pages directory, and each page has
 * its own directory that holds one file per image kind. Filtered previews are added per filter.
 * Implementations decide where the pages directory lives.
 */
package io.gallero.sdk.persistence

import io.gallero.sdk.process.ImageFilterType
import java.io.File
import java.io.IOException

interface PageStorage {
    @Throws(IOException::class)
    fun getPagesDirectory(): File

    /**
     * fileName is the base name inside a page directory. FILTERED_PREVIEW is only a prefix, and
     * the filter's name is appended to it.
     */
    enum class ImageType(val fileName: String) {
        ORIGINAL_IMAGE("original_image"),
        ORIGINAL_IMAGE_PREVIEW("original_image_preview"),
        DOCUMENT_IMAGE("document_image"),
        DOCUMENT_IMAGE_PREVIEW("document_image_preview"),
        UNFILTERED_DOCUMENT_IMAGE("unfiltered_document_image"),
        UNFILTERED_DOCUMENT_IMAGE_PREVIEW("unfiltered_document_image_preview"),
        FILTERED_PREVIEW("filtered_preview_")
    }

    @Throws(IOException::class)
    fun getPageDir(pageId: PageId): File
    @Throws(IOException::class)
    fun getOriginalImage(pageId: PageId): File
    @Throws(IOException::class)
    fun getOriginalImagePreview(pageId: PageId): File
    @Throws(IOException::class)
    fun getDocumentImage(pageId: PageId): File
    @Throws(IOException::class)
    fun getDocumentImagePreview(pageId: PageId): File
    @Throws(IOException::class)
    fun getUnfilteredDocumentImage(pageId: PageId): File
    @Throws(IOException::class)
    fun getUnfilteredDocumentImagePreview(pageId: PageId): File
    @Throws(IOException::class)
    fun getFilteredImagePreview(pageId: PageId, filterType: ImageFilterType): File
    /**
     * Returns the ids of pages that currently have an entry in the pages directory.
     */
    @Throws(IOException::class)
    fun getStoredPages(): List<PageId>
}
