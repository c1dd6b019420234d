/*
 * Builds every page path as the pages directory, then the page id, then a file name, using
 * FileUtils.getFile. Subclasses supply only getPagesDirectory. File names are the ImageType names,
 * optionally followed by the configured format extension. The same settings must be in effect when
 * reading as when writing, or lookups miss files saved earlier.
 */
package io.gallero.sdk.persistence

import io.gallero.sdk.process.ImageFilterType
import java.io.File
import java.io.IOException
import org.apache.commons.io.FileUtils

abstract class PageStorageBase(private val pageStorageSettings: PageStorageSettings) : PageStorage {
    /**
     * Calls getPagesDirectory on each access and does not cache it.
     */
    private val pagesDir: File
        @Throws(IOException::class)
        get() = getPagesDirectory()

    /**
     * FileUtils.getFile only joins the names as child paths, so no directory or file is created
     * here.
     */
    @Throws(IOException::class)
    override fun getPageDir(pageId: PageId) =
            FileUtils.getFile(pagesDir, pageId)

    @Throws(IOException::class)
    override fun getOriginalImage(pageId: PageId) =
            FileUtils.getFile(pagesDir, pageId, getFileName(PageStorage.ImageType.ORIGINAL_IMAGE.fileName))

    @Throws(IOException::class)
    override fun getOriginalImagePreview(pageId: PageId) =
            FileUtils.getFile(pagesDir, pageId, getFileName(PageStorage.ImageType.ORIGINAL_IMAGE_PREVIEW.fileName))

    @Throws(IOException::class)
    override fun getDocumentImage(pageId: PageId) =
            FileUtils.getFile(pagesDir, pageId, getFileName(PageStorage.ImageType.DOCUMENT_IMAGE.fileName))

    @Throws(IOException::class)
    override fun getDocumentImagePreview(pageId: PageId) =
            FileUtils.getFile(pagesDir, pageId, getFileName(PageStorage.ImageType.DOCUMENT_IMAGE_PREVIEW.fileName))

    /**
     * The name is the prefix filtered_preview_ followed by the filter's name, and then the
     * extension if one is enabled.
     */
    @Throws(IOException::class)
    override fun getFilteredImagePreview(pageId: PageId, filterType: ImageFilterType) =
            FileUtils.getFile(pagesDir, pageId, getFileName(PageStorage.ImageType.FILTERED_PREVIEW.fileName + filterType.filterName))

    @Throws(IOException::class)
    override fun getUnfilteredDocumentImage(pageId: PageId) =
            FileUtils.getFile(pagesDir, pageId, getFileName(PageStorage.ImageType.UNFILTERED_DOCUMENT_IMAGE.fileName))

    @Throws(IOException::class)
    override fun getUnfilteredDocumentImagePreview(pageId: PageId) =
            FileUtils.getFile(pagesDir, pageId, getFileName(PageStorage.ImageType.UNFILTERED_DOCUMENT_IMAGE_PREVIEW.fileName))

    /**
     * Every entry name in the pages directory counts as a page id, whether it is a directory or
     * not.
     */
    @Throws(IOException::class)
    override fun getStoredPages(): List<PageId> = pagesDir.list().asList()

    /**
     * For example, original_image becomes original_image followed by the format's extension when
     * addImageFileFormatExtension is set, and stays original_image otherwise.
     */
    private fun getFileName(imageTypeName: String) = if (pageStorageSettings.addImageFileFormatExtension) {
        imageTypeName + pageStorageSettings.imageFormat.formatExtension
    } else {
        imageTypeName
    }
}
