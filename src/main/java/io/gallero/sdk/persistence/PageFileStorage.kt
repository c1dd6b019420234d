/*
 * Turns a page id plus a file kind into files in the page's directory and into file Uris for them.
 * Paths come from PageStorage, and image encoding, page creation and preview generation go through
 * PageStorageProcessor. Reads return Uris, and writes replace a full image and its preview
 * together. Filtered previews are kept separately, one per ImageFilterType. Removal deletes whole
 * page directories.
 */
package io.gallero.sdk.persistence

import android.graphics.Bitmap
import android.net.Uri
import io.gallero.sdk.process.ImageFilterType
import java.io.File
import java.io.IOException

class PageFileStorage(private val pageStorageProcessor: PageStorageProcessor, private val pageStorage: PageStorage) {

    /**
     * Each PageFileType selects one full-size file of the page. Uri.fromFile only builds a file
     * Uri and does not check that the file exists.
     */
    @Throws(IOException::class)
    fun getImageURI(pageId: PageId, type: PageFileType): Uri = when (type) {
        PageFileType.ORIGINAL -> Uri.fromFile(pageStorage.getOriginalImage(pageId))
        PageFileType.DOCUMENT -> Uri.fromFile(pageStorage.getDocumentImage(pageId))
        PageFileType.UNFILTERED_DOCUMENT -> Uri.fromFile(pageStorage.getUnfilteredDocumentImage(pageId))
    }

    /**
     * Same mapping as getImageURI, but it resolves the preview file of each kind.
     */
    @Throws(IOException::class)
    fun getPreviewImageURI(pageId: PageId, type: PageFileType): Uri = when (type) {
        PageFileType.ORIGINAL -> Uri.fromFile(pageStorage.getOriginalImagePreview(pageId))
        PageFileType.DOCUMENT -> Uri.fromFile(pageStorage.getDocumentImagePreview(pageId))
        PageFileType.UNFILTERED_DOCUMENT -> Uri.fromFile(pageStorage.getUnfilteredDocumentImagePreview(pageId))
    }

    /**
     * There is one filtered preview file per filter, named after the filter.
     */
    @Throws(IOException::class)
    fun getFilteredPreviewImageURI(pageId: PageId, filter: ImageFilterType): Uri =
        Uri.fromFile(this.pageStorage.getFilteredImagePreview(pageId, filter))

    /**
     * Only filtered previews are touched; full images and the plain previews of each kind stay.
     */
    @Throws(IOException::class)
    fun removeFilteredPreviewImages(pageId: PageId) {
        // Every filter type is checked because which filtered previews were written is not
        // recorded anywhere. The result of delete is ignored, so a failed deletion goes unnoticed.
        ImageFilterType.values().forEach {
            val imageFile = pageStorage.getFilteredImagePreview(pageId, it)
            if (imageFile.exists()) {
                imageFile.delete()
            }
        }
    }

    /**
     * A single-argument call resolves here rather than to the internal overload, because Kotlin
     * prefers an overload that needs no default arguments. This overload hides the returned Page
     * and gives back only its id.
     */
    fun add(image: ByteArray): PageId =
        add(image, PageStorageProcessor.Configuration.DEFAULT()).pageId

    fun add(image: Bitmap): PageId =
        add(image, PageStorageProcessor.Configuration.DEFAULT()).pageId


    /**
     * Adds a new Page with the given image.
     */
    internal fun add(image: ByteArray, configuration: PageStorageProcessor.Configuration = PageStorageProcessor.Configuration.DEFAULT()): Page {
        // Returns the whole Page, unlike the public overloads.
        return pageStorageProcessor.createPage(image, configuration)
    }

    /**
     * Bitmap counterpart of the internal ByteArray overload.
     */
    internal fun add(image: Bitmap, configuration: PageStorageProcessor.Configuration = PageStorageProcessor.Configuration.DEFAULT()): Page {
        return pageStorageProcessor.createPage(image, configuration)
    }

    @Throws(IOException::class)
    fun setImageForId(image: ByteArray, existingPageId: PageId, type: PageFileType) {
        // Both target paths are resolved before anything is written, so a failing path lookup
        // leaves the files unchanged.
        val imageFile = when (type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImage(existingPageId)
            PageFileType.DOCUMENT -> pageStorage.getDocumentImage(existingPageId)
            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImage(existingPageId)
        }
        val previewImageFile = when (type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImagePreview(existingPageId)
            PageFileType.DOCUMENT -> pageStorage.getDocumentImagePreview(existingPageId)
            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImagePreview(existingPageId)
        }
        // The full image is written before the preview, so if saving throws, the old preview is
        // kept. The preview is built from the input, not from the saved file. Filtered previews of
        // the page are not touched here.
        pageStorageProcessor.saveBitmapTo(imageFile, image)
        pageStorageProcessor.createPreviewTo(previewImageFile, image)
    }

    @Throws(IOException::class)
    fun setImageForId(image: Bitmap, existingPageId: PageId, type: PageFileType) {
        val imageFile = when (type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImage(existingPageId)
            PageFileType.DOCUMENT -> pageStorage.getDocumentImage(existingPageId)
            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImage(existingPageId)
        }
        val previewImageFile = when (type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImagePreview(existingPageId)
            PageFileType.DOCUMENT -> pageStorage.getDocumentImagePreview(existingPageId)
            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImagePreview(existingPageId)
        }
        pageStorageProcessor.saveBitmapTo(imageFile, image)
        pageStorageProcessor.createPreviewTo(previewImageFile, image)
    }

    @Throws(IOException::class)
    fun setFilteredPreviewForId(filteredPreview: ByteArray, existingPageId: PageId, filter: ImageFilterType) {
        val previewFile = pageStorage.getFilteredImagePreview(existingPageId, filter)
        pageStorageProcessor.saveBitmapTo(previewFile, filteredPreview)
    }

    @Throws(IOException::class)
    fun setFilteredPreviewForId(filteredPreview: Bitmap, existingPageId: PageId, filter: ImageFilterType) {
        val previewFile = pageStorage.getFilteredImagePreview(existingPageId, filter)
        pageStorageProcessor.saveBitmapTo(previewFile, filteredPreview)
    }

    @Throws(IOException::class)
    fun generateAndSetFilteredPreviewForId(filteredImage: ByteArray, existingPageId: PageId, filter: ImageFilterType): Bitmap? {
        val filteredPreview = pageStorage.getFilteredImagePreview(existingPageId, filter)
        return pageStorageProcessor.createPreviewTo(filteredPreview, filteredImage)
    }

    @Throws(IOException::class)
    fun generateAndSetFilteredPreviewForId(filteredImage: Bitmap, existingPageId: PageId, filter: ImageFilterType): Bitmap {
        val filteredPreview = pageStorage.getFilteredImagePreview(existingPageId, filter)
        return pageStorageProcessor.createPreviewTo(filteredPreview, filteredImage)
    }

    /**
     * Removes page data with the specified page id from storage.
     * Returns success boolean representation.
     */
    @Throws(IOException::class)
    fun remove(pageId: PageId): Boolean {
        // Deletes the page's directory with all its files. The result is false if any entry could
        // not be deleted.
        return pageStorage.getPageDir(pageId).deleteRecursively()
    }

    /**
     * Removes all page data from the storage.
     * Returns success boolean representation.
     */
    @Throws(IOException::class)
    fun removeAll(): Boolean {
        // Deletes the pages directory itself, not only its contents.
        return pageStorage.getPagesDirectory().deleteRecursively()
    }

    /**
     * Gets a list of all page ids.
     */
    @Throws(IOException::class)
    fun getStoredPages(): List<PageId> {
        return pageStorage.getStoredPages()
    }

    @Throws(IOException::class)
    fun removeAllExcept(pageIds: List<PageId>) {
        val directoriesToRemove = mutableListOf<File>()
        pageStorage.getPagesDirectory().listFiles().forEach {
            if (!pageIds.contains(it.name)) {
                directoriesToRemove.add(it)
            }
        }
        // The doomed entries are collected first and deleted afterwards, so nothing is deleted
        // while the listing is still being walked.
        directoriesToRemove.forEach {
            it.deleteRecursively()
        }
    }

    /**
     * Each kind has a full-size image and a preview, resolved through the matching PageStorage
     * getters.
     */
    enum class PageFileType {
        ORIGINAL,
        DOCUMENT,
        UNFILTERED_DOCUMENT
    }
}
