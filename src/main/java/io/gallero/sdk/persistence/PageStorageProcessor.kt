package io.gallero.sdk.persistence

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF

import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.process.CropOperation
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.util.PolygonHelper
import io.gallero.sdk.util.bitmap.BitmapUtils
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.util.UUID

import kotlin.math.max

import org.apache.commons.io.FileUtils
import org.apache.commons.io.IOUtils

public class PageStorageProcessor internal constructor(
    private val contourDetector: ContourDetector,
    private val pageStorage: PageStorage,
    private val pageStorageSettings: PageStorageSettings,
    private val imageProcessor: ImageProcessor
) {
    private val logger: Logger = LoggerProvider.getLogger()

    /**
     * Creates a new page and saves a new image from given byte array to the underlying
     * page storage. Preview and document images are created as defined by the configuration.
     *
     * @param srcImage an encoded image byte array to be saved.
     * @param configuration define if a page needs it's preview and/or document images
     * @return new Page object
     */
    internal fun createPage(srcImage: ByteArray, configuration: PageStorageProcessor.Configuration): Page {
        // srcImage must be data that BitmapFactory can decode.
        val options = BitmapFactory.Options()
        val bitmap = BitmapFactory.decodeByteArray(srcImage, 0, srcImage.size, options)
        return createPage(bitmap, configuration)
    }

    /**
     * Creates a new page and saves a bitmap to the underlying page storage.
     * A document contour is detected only if the configuration asks for a document image.
     *
     * @param srcImage a bitmap that will be saved.
     * @return new Page object
     */
    internal fun createPage(srcImage: Bitmap, configuration: Configuration): Page {
        // The random id also names the page directory that holds every file of this page.
        val pageId = UUID.randomUUID().toString()

        // The page directory must exist before any file below is written. forceMkdir throws
        // IOException if it cannot be created.
        FileUtils.forceMkdir(pageStorage.getPageDir(pageId))

        // Only a positive orientation rotates. With no rotation and a scale of 1, the input bitmap
        // is used as is, with no new bitmap created.
        val bitmap = if (configuration.imageOrientation > 0 || configuration.imageScale != 1f) {

            val matrix = Matrix()

            if (configuration.imageOrientation > 0) {
                matrix.setRotate(
                    configuration.imageOrientation.toFloat(),
                    srcImage.width / 2f,
                    srcImage.height / 2f
                )
            }

            if (configuration.imageScale != 1f) {
                // postScale is applied after the rotation, so the rotated image is what gets
                // scaled. Filtering is off in the createBitmap call below.
                matrix.postScale(configuration.imageScale, configuration.imageScale)
            }

            Bitmap.createBitmap(
                srcImage,
                0,
                0,
                srcImage.width,
                srcImage.height,
                matrix,
                false
            )

        } else {
            srcImage
        }

        saveBitmapTo(pageStorage.getOriginalImage(pageId), bitmap)
        // put original preview
        if (configuration.createPreview) {

            // The preview scale maps the longer side to previewTargetMax. A 4000x3000 image with
            // 1000 gives 0.25 and a 1000x750 preview. Smaller images get a factor above 1 and are
            // enlarged.
            val scaleFactor = pageStorageSettings.previewTargetMax / max(bitmap.height, bitmap.width).toDouble()
            val scaledOriginalBitmap = Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * scaleFactor).toInt(),
                (bitmap.height * scaleFactor).toInt(),
                false
            )
            val originalPreviewFile = pageStorage.getOriginalImagePreview(pageId)
            saveBitmapTo(originalPreviewFile, scaledOriginalBitmap)
        }

        // These defaults are returned when no document is requested: the full-image polygon and a
        // nothing-detected status.
        var polygon: List<PointF> = PolygonHelper.getFullPolygon()
        var contourDetectionResult = DetectionResult.ERROR_NOTHING_DETECTED

        if (configuration.createDocument) {

            // put document
            contourDetector.setRequiredAspectRatios(configuration.requiredAspectRatios)
            // These settings stay on the detector after this call and also apply to its later
            // detections.
            contourDetector.setRectOfInterest(configuration.rectOfInterest)
            // A null detection result is treated the same as nothing detected.
            contourDetectionResult = contourDetector.detect(bitmap) ?: DetectionResult.ERROR_NOTHING_DETECTED

            // For these three results the full-image polygon is kept, so the crop covers the whole
            // bitmap. Any other result takes the detector's polygon, or an empty list if it has
            // none.
            polygon = when (contourDetectionResult) {
                DetectionResult.ERROR_NOTHING_DETECTED, DetectionResult.ERROR_TOO_DARK, DetectionResult.ERROR_TOO_NOISY -> polygon
                else -> contourDetector.getPolygonF() ?: emptyList()
            }

            val transformations = listOf(CropOperation(polygon))
            // If processing yields null, a default Page without this pageId is returned. Files
            // already saved under pageId stay in its directory.
            val transformed = imageProcessor.processBitmap(bitmap, transformations) ?: return Page()

            // Scaling happens only when both limits are finite. A limit on just one side leaves
            // the cropped image at its full size.
            val scaledDocumentBitmap =
                if (configuration.documentImageSizeLimit.height != Int.MAX_VALUE && configuration.documentImageSizeLimit.width != Int.MAX_VALUE) {
                    BitmapUtils.scaleIfNeeded(
                        transformed,
                        configuration.documentImageSizeLimit.width,
                        configuration.documentImageSizeLimit.height
                    )
                } else {
                    transformed
                }
            saveBitmapTo(pageStorage.getDocumentImage(pageId), scaledDocumentBitmap)
            // The unfiltered document image starts out identical to the document image.
            saveBitmapTo(pageStorage.getUnfilteredDocumentImage(pageId), scaledDocumentBitmap)

            if (configuration.createPreview) {
                val previewScaleFactor =
                    pageStorageSettings.previewTargetMax / max(scaledDocumentBitmap.height, scaledDocumentBitmap.width)
                        .toDouble()
                val scaledDocumentPreviewBitmap = Bitmap.createScaledBitmap(
                    scaledDocumentBitmap,
                    (scaledDocumentBitmap.width * previewScaleFactor).toInt(),
                    (scaledDocumentBitmap.height * previewScaleFactor).toInt(),
                    false
                )
                val documentPreviewFile = pageStorage.getDocumentImagePreview(pageId)
                saveBitmapTo(documentPreviewFile, scaledDocumentPreviewBitmap)
                saveBitmapTo(pageStorage.getUnfilteredDocumentImagePreview(pageId), scaledDocumentPreviewBitmap)
            }
        }

        // size holds the configured limit, not the saved bitmap's dimensions. Each side is
        // Int.MAX_VALUE when no limit was set.
        return Page(
            pageId = pageId,
            polygon = polygon,
            detectionStatus = contourDetectionResult,
            documentImageSizeLimit = Page.Size(configuration.documentImageSizeLimit.width, configuration.documentImageSizeLimit.height)
        )
    }

    internal fun saveBitmapTo(file: File, bitmap: ByteArray) {
        val options = BitmapFactory.Options()
        val decodedBitmap = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.size, options)
        saveBitmapTo(file, decodedBitmap)
    }

    internal fun saveBitmapTo(file: File, bitmap: Bitmap) {
        // If the file cannot be opened, the error is logged and nothing is written. Callers get no
        // other signal.
        val fileOutputStream = try {
            FileOutputStream(file)
        } catch (e: IOException) {
            logger.logException(e)
            return
        }

        try {
            val compressFormat = when (pageStorageSettings.imageFormat) {
                CameraImageFormat.JPG -> Bitmap.CompressFormat.JPEG
                CameraImageFormat.PNG -> Bitmap.CompressFormat.PNG
            }

            // PNG is lossless, so imageQuality only changes JPEG output.
            bitmap.compress(compressFormat, pageStorageSettings.imageQuality, fileOutputStream)
        } catch (e: IOException) {
            logger.logException(e)
        } finally {
            // This runs on every path, so the stream is closed even when compress throws.
            IOUtils.closeQuietly(fileOutputStream)
        }
    }

    /**
     * Decodes the image, scales its longer side to previewTargetMax, saves it and returns the
     * scaled bitmap.
     */
    public fun createPreviewTo(previewFile: File, image: ByteArray): Bitmap {
        val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
        val scaleFactor = (pageStorageSettings.previewTargetMax) / max(bitmap.height, bitmap.width).toDouble()
        val scaledDocumentPreviewBitmap = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scaleFactor).toInt(),
            (bitmap.height * scaleFactor).toInt(),
            false
        )
        saveBitmapTo(previewFile, scaledDocumentPreviewBitmap)
        return scaledDocumentPreviewBitmap
    }

    public fun createPreviewTo(previewFile: File, bitmap: Bitmap): Bitmap {
        val scaleFactor = pageStorageSettings.previewTargetMax / max(bitmap.height, bitmap.width).toDouble()
        val scaledDocumentPreviewBitmap = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scaleFactor).toInt(),
            (bitmap.height * scaleFactor).toInt(),
            false
        )
        saveBitmapTo(previewFile, scaledDocumentPreviewBitmap)
        return scaledDocumentPreviewBitmap
    }

    /**
     * A missing directory is skipped and deletion errors are only logged, so erasing the same page
     * twice is harmless.
     */
    public fun erasePageData(page: Page) {
        try {
            val pageDir = pageStorage.getPageDir(page.pageId)
            if (pageDir.exists() && pageDir.isDirectory) {
                FileUtils.deleteDirectory(pageDir)
            }
        } catch (e: IOException) {
            logger.logException(e)
        }
    }

    public data class Configuration(

        /**
         * If true then a smaller version of the image will also be stored
         */
        val createPreview: Boolean = true,

        /**
         * If true then a cropped version of the image will be saved
         */
        val createDocument: Boolean = false,

        /**
         * Limit the size of the cropped document image. Default is infinite size. Used only if createDocument is true.
         */
        val documentImageSizeLimit: Size = Size(),

        /**
         * Scale the image. Default is 1.0
         */
        val imageScale: Float = 1.0f,

        /**
         * Clockwise rotation of the image in degrees. Defaults to 0.
         */
        val imageOrientation: Int = 0,

        /**
         * Used to define the aspect ratios of the document for the page detection.
         *
         * Used only if createDocument is true.
         */
        val requiredAspectRatios: List<PageAspectRatio> = arrayListOf(),

        /**
         * Optional parameter: the area where the page detection algorithm will do the searching.
         * RectF containing coordinates in percents, valued in range 0.0 - 1.0.
         * The default search area is the whole image.
         *
         * Used only if createDocument is true.
         */
        val rectOfInterest: RectF = RectF(0f, 0f, 1f, 1f)
    ) {

        /**
         * Int.MAX_VALUE on a side means there is no limit for that side.
         */
        public data class Size(
            val width: Int = Int.MAX_VALUE,
            val height: Int = Int.MAX_VALUE
        ) : Serializable

        companion object {

            @JvmStatic
            fun DEFAULT(): Configuration = Configuration()
        }
    }
}
