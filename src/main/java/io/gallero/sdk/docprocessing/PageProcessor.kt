/*
 * Edits the images stored for a page. Each public method reads an image through PageFileStorage,
 * runs an ordered list of crop, tune, filter and rotate operations through ImageProcessor, and
 * writes the results back under the page id. detectDocument and cropAndRotate derive DOCUMENT and
 * UNFILTERED_DOCUMENT from ORIGINAL. applyFilterTunes and the previews work from
 * UNFILTERED_DOCUMENT, and rotate turns every stored image. Methods that replace the unfiltered
 * image also remove the page's filtered previews. The page passed in is never changed; methods
 * returning Page give back a copy that the caller must keep.
 */
package io.gallero.sdk.docprocessing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.provider.MediaStore
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageFileStorage.PageFileType.DOCUMENT
import io.gallero.sdk.persistence.PageFileStorage.PageFileType.ORIGINAL
import io.gallero.sdk.persistence.PageFileStorage.PageFileType.UNFILTERED_DOCUMENT
import io.gallero.sdk.process.CropOperation
import io.gallero.sdk.process.FilterOperation
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.Operation
import io.gallero.sdk.process.RotateOperation
import io.gallero.sdk.process.TuneOperation
import io.gallero.sdk.util.PolygonHelper
import io.gallero.sdk.util.bitmap.BitmapUtils
import java.io.File
import java.io.IOException
import kotlin.math.abs

/**
 * Class with Page editing functionality
 */
class PageProcessor(
    private var context: Context,
    private val pageFileStorage: PageFileStorage,
    private val contourDetector: ContourDetector,
    private val imageProcessor: ImageProcessor
) {

    /**
     * Apply filter to page
     *
     * @param page Page
     * @param filter [ImageFilterType]
     * @throws IOException
     * @return Page
     */
    @Throws(IOException::class)
    fun applyFilter(page: Page, filter: ImageFilterType): Page {
        // Reuses the page's current tunes and filter order, so only the filter changes.
        return applyFilterTunes(page, filter, page.tunes, page.filterOrder)
    }

    /**
     * Apply filter and tune operations to page
     * @param page Page
     * @param filter [ImageFilterType]
     * @param tunes tunes operations to apply
     * @param filterOrder number of tunes applied before the filter
     * @return Page
     * @throws IOException
     */
    @Throws(IOException::class)
    fun applyFilterTunes(page: Page, filter: ImageFilterType, tunes: List<TuneOperation>, filterOrder: Int): Page {
        // Filtering starts from UNFILTERED_DOCUMENT rather than DOCUMENT, so switching filters
        // replaces the previous one instead of stacking on top of it.
        val uri =
            pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.UNFILTERED_DOCUMENT)
        if (!File(uri.path!!).exists()) {
            throw IOException("Unfiltered document image does not exists for this page.")
        }
        val bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        // The operation order comes from getOperationsForFilterAndTunes. For example, filterOrder
        // 1 with tunes [a, b] runs a, then the filter, then b. A null processor result becomes an
        // IOException before anything is written.
        val result = imageProcessor.processBitmap(bitmap, getOperationsForFilterAndTunes(filterOrder, filter, tunes))
                ?: throw IOException("Unable to apply filter and tunes")
        // Only DOCUMENT is overwritten. UNFILTERED_DOCUMENT stays as it was, so a later filter
        // change can start from it again.
        pageFileStorage.setImageForId(result, page.pageId, DOCUMENT)
        result.recycle()

        // The filter, tunes and filterOrder passed in are written into the returned copy.
        return page.copy(filter = filter, tunes = tunes, filterOrder = filterOrder)
    }

    /**
     * Generate bitmap preview of page with specified filter applied
     * @param page Page
     * @param filter [ImageFilterType]
     * @return Bitmap
     * @throws IOException
     */
    @Throws(IOException::class)
    fun generateFilteredPreview(page: Page, filter: ImageFilterType): Bitmap {
        // Same defaulting as applyFilter: the page's stored tunes and filter order are kept.
        return generateFilteredPreview(page, filter, page.tunes, page.filterOrder)
    }

    /**
     * Generate bitmap preview of page with specified tunes and filter operations applied
     * @param page Page
     * @param tunes tunes operations to apply
     * @param filter [ImageFilterType]
     * @param filterOrder number of tunes applied before the filter
     * @return resulting image bitmap
     * @throws IOException
     */
    @Throws(IOException::class)
    fun generateFilteredPreview(page: Page, filter: ImageFilterType, tunes: List<TuneOperation>, filterOrder: Int): Bitmap {
        val uri =
            pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.UNFILTERED_DOCUMENT)
        if (!File(uri.path!!).exists()) {
            throw IOException("Unfiltered document image does not exists for this page.")
        }
        val bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        // Processing mirrors applyFilterTunes, but the result goes to the preview store, keyed by
        // page id and filter, instead of replacing DOCUMENT.
        val processedBitmap = imageProcessor.processBitmap(bitmap, getOperationsForFilterAndTunes(filterOrder, filter, tunes))
            ?: throw IOException("Unable to generate filtered preview")

        val result = pageFileStorage.generateAndSetFilteredPreviewForId(processedBitmap, page.pageId, filter)

        // Both the decoded source and the processed bitmap are recycled; only the bitmap returned
        // by the storage call reaches the caller.
        bitmap.recycle()
        processedBitmap.recycle()

        return result
    }

    /**
     * Perform document detection on page
     * @param page Page
     * @return Page with the detected polygon and detection result, or the same page if nothing was detected
     * @throws IOException
     */
    @Throws(IOException::class)
    fun detectDocument(page: Page): Page {
        val uri =
            pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL)
        if (!File(uri.path!!).exists()) {
            throw IOException("Original image does not exists for this page.")
        }
        val bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        // Detection runs on the full ORIGINAL image. A null result skips every write, and the page
        // is returned unchanged.
        val detectionResult = contourDetector.detect(bitmap)
        if (detectionResult != null) {
            // The polygon is read from the detector after detect, so it is detector state that
            // links the two calls. A null polygon becomes an empty list.
            val polygon = contourDetector.getPolygonF() ?: listOf()

            // Crops, then applies the page's tunes and filter, in one processor pass over the
            // original.
            val filteredImage = cropApplyFiltersTunesFromPage(imageProcessor, bitmap, polygon, page)
            // Scaling applies only when both limits differ from Int.MAX_VALUE, which marks an
            // unlimited dimension. A null filtered image reaches the else branch and ends in the
            // throw.
            val scaledFilteredImage = if (page.documentImageSizeLimit.height != Int.MAX_VALUE && page.documentImageSizeLimit.width != Int.MAX_VALUE && filteredImage != null) {
                BitmapUtils.scaleIfNeeded(filteredImage, page.documentImageSizeLimit.width, page.documentImageSizeLimit.height)
            } else { filteredImage }
                ?: throw IOException("Unable to scale image")

            // With a filter set, the unfiltered image is a separate, unscaled crop of the
            // original. With NONE, the same bitmap that goes to DOCUMENT is also stored as
            // UNFILTERED_DOCUMENT.
            val scaledOriginalImage = if (page.filter != ImageFilterType.NONE) {
                imageProcessor.processBitmap(bitmap, listOf(CropOperation(polygon)))
                    ?: throw IOException("Unable to crop image")
            } else { scaledFilteredImage }

            pageFileStorage.setImageForId(
                scaledFilteredImage,
                page.pageId,
                DOCUMENT
            )
            pageFileStorage.setImageForId(
                scaledOriginalImage,
                page.pageId,
                UNFILTERED_DOCUMENT
            )
            // Previews were rendered from the previous unfiltered image, so they are removed once
            // it changes.
            pageFileStorage.removeFilteredPreviewImages(page.pageId)

            bitmap.recycle()
            scaledFilteredImage.recycle()
            scaledOriginalImage.recycle()
            filteredImage?.recycle()

            // The copy records the polygon used for cropping and the detection status.
            return page.copy(polygon = polygon, detectionStatus = detectionResult)
        }
        return page
    }

    /**
     * Builds one operation list: crop by polygon, then tunes and filter in the page's order, then
     * a rotation only when degrees is non-zero. Returns null when the processor does. For example,
     * degrees 270 with filterOrder 0 gives crop, filter, all tunes, rotate 270.
     */
    @Throws(IOException::class)
    private fun cropApplyFiltersTunesFromPage(
        processor: ImageProcessor,
        originalBitmap: Bitmap,
        polygon: List<PointF>,
        page: Page,
        degrees: Int = 0
    ): Bitmap? {
        val operations = mutableListOf<Operation>(CropOperation(polygon))
            .apply {
                addAll(getOperationsForFilterAndTunes(page.filterOrder, page.filter, page.tunes))
                if (degrees != 0) {
                    add(RotateOperation(degrees))
                }
            }
        return processor.processBitmap(originalBitmap, operations)
    }

    /**
     * Splits tunes at filterOrder and puts the filter between the halves. Tunes [a, b, c] with
     * filterOrder 2 give a, b, filter, c; filterOrder 0 puts the filter first. filterOrder must
     * lie between 0 and tunes.size, since take and takeLast reject negative counts.
     */
    private fun getOperationsForFilterAndTunes(filterOrder: Int = 0, filter: ImageFilterType = ImageFilterType.NONE, tunes: List<TuneOperation> = listOf()): List<Operation> =
            arrayListOf<Operation>().apply {
                addAll(tunes.take(filterOrder))
                add(FilterOperation(filter))
                addAll(tunes.takeLast(tunes.size - filterOrder))
            }

    /**
     * Rotate a document (original, document and unfiltered document images) on provided page
     * @param page Page
     * @param times Number of rotations
     * @return Page with rotated images
     * @throws IOException
     */
    @Throws(IOException::class)
    fun rotate(page: Page, times: Int): Page {
        val uri =
            pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL)
        // Only ORIGINAL is required. DOCUMENT and UNFILTERED_DOCUMENT are rotated below only if
        // their files exist.
        if (!File(uri.path!!).exists()) {
            throw IOException("Original image does not exists for this page.")
        }
        // All stored images and the polygon share this one angle so they stay aligned.
        val rotationDegree = calculateRotationDegree(times)

        var bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        // rotateAndSavePageImage does not recycle its input, so each decoded bitmap is recycled
        // here after saving.
        rotateAndSavePageImage(bitmap, rotationDegree, page.pageId, ORIGINAL, imageProcessor)

        bitmap.recycle()

        val documentUri =
            pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT)
        if (File(documentUri.path!!).exists()) {
            bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, documentUri)
            rotateAndSavePageImage(bitmap, rotationDegree, page.pageId, DOCUMENT, imageProcessor)
            bitmap.recycle()
        }

        val unfilteredDocumentUri =
            pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.UNFILTERED_DOCUMENT)
        if (File(unfilteredDocumentUri.path!!).exists()) {
            bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, unfilteredDocumentUri)
            rotateAndSavePageImage(bitmap, rotationDegree, page.pageId, UNFILTERED_DOCUMENT, imageProcessor)
            bitmap.recycle()
        }

        pageFileStorage.removeFilteredPreviewImages(page.pageId)

        // An empty polygon is kept as is; otherwise it is rotated by the same degree as the
        // images.
        val rotatedPolygon = page.polygon.run {
            if (isNotEmpty()) PolygonHelper.rotatePolygon(page.polygon, rotationDegree) else this
        }
        return page.copy(polygon = rotatedPolygon)
    }

    /**
     * Crop and rotate a document (original, unfiltered document and document images) on provided page based on provided polygon
     * @param page Page
     * @param times Number of rotations
     * @param polygon Polygon to crop the image by
     * @return Page with rotated and cropped images
     * @throws IOException
     */
    @Throws(IOException::class)
    fun cropAndRotate(page: Page, times: Int, polygon: List<PointF>): Page {
        val pageId = page.pageId
        val uri =
            pageFileStorage.getImageURI(pageId, PageFileStorage.PageFileType.ORIGINAL)
        if (!File(uri.path!!).exists()) {
            throw IOException("Original image does not exists for this page.")
        }
        val rotationDegree = calculateRotationDegree(times)

        // The ORIGINAL is decoded once and feeds three outputs, so it is recycled only after the
        // last of them.
        val originalBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        // Unfiltered output: crop by the new polygon, then rotate, with no tunes or filter.
        var bitmap = imageProcessor.processBitmap(originalBitmap, listOf(
            CropOperation(polygon),
            RotateOperation(rotationDegree)
        ))
            ?: throw IOException("Unable to crop and rotate")

        bitmap = scaleBitmapIfNeeded(bitmap, page.documentImageSizeLimit)
        pageFileStorage.setImageForId(bitmap, pageId, UNFILTERED_DOCUMENT)
        bitmap.recycle()

        // The document output repeats the crop and rotation from the same source and adds the
        // page's tunes and filter between them.
        bitmap = cropApplyFiltersTunesFromPage(imageProcessor, originalBitmap, polygon, page, rotationDegree)
            ?: throw IOException("Unable to filter")

        bitmap = scaleBitmapIfNeeded(bitmap, page.documentImageSizeLimit)
        pageFileStorage.setImageForId(bitmap, pageId, DOCUMENT)
        bitmap.recycle()

        // The original is rotated but not cropped, so later reads of ORIGINAL still see the whole
        // image.
        rotateAndSavePageImage(originalBitmap, rotationDegree, pageId, ORIGINAL, imageProcessor)
        originalBitmap.recycle()

        pageFileStorage.removeFilteredPreviewImages(pageId)

        // The caller's polygon, rotated by the same degree, is what the returned page stores.
        val rotatedPolygon = polygon.run {
            if (isNotEmpty()) PolygonHelper.rotatePolygon(this, rotationDegree) else this
        }
        return page.copy(polygon = rotatedPolygon)
    }

    /**
     * Multiplies times by -90 and maps negative results into the positive range. For example,
     * times 1 gives -90, returned as 270; times -1 gives 90; times 0 gives 0.
     */
    private fun calculateRotationDegree(times: Int): Int {
        val degree = -1 * times * 90
        return if (degree < 0) {
            360 - abs(degree) % 360
        } else {
            degree % 360
        }
    }

    /**
     * Rotates bitmap and overwrites the stored image of pageType. The input bitmap is left for the
     * caller to recycle. A null processor result becomes an IOException before anything is
     * written.
     */
    @Throws(IOException::class)
    private fun rotateAndSavePageImage(
        bitmap: Bitmap,
        rotationDegree: Int,
        pageId: String,
        pageType: PageFileStorage.PageFileType,
        imageProcessor: ImageProcessor
    ) {
        val rotatedBitmap = imageProcessor.processBitmap(bitmap, listOf(RotateOperation(rotationDegree)))
            ?: throw IOException("Unable to rotate")

        pageFileStorage.setImageForId(rotatedBitmap, pageId, pageType)
        rotatedBitmap.recycle()
    }

    /**
     * Int.MAX_VALUE in either dimension means no limit, and the same bitmap is returned. Otherwise
     * both limits go to BitmapUtils.scaleIfNeeded.
     */
    private fun scaleBitmapIfNeeded(bitmap: Bitmap, imageSizeLimit: Page.Size): Bitmap {
        return if (imageSizeLimit.height != Int.MAX_VALUE && imageSizeLimit.width != Int.MAX_VALUE)
            BitmapUtils.scaleIfNeeded(bitmap, imageSizeLimit.width, imageSizeLimit.height) else bitmap
    }
}
