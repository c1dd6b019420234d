package io.gallero.sdk.core.contourdetector

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import io.gallero.sdk.dispose.Disposable
import io.gallero.sdk.dispose.Disposer
import java.io.IOException

/**
 * Used type for document detection.
 */
class ContourDetector(
    modelPath: String?
) : Disposable {

    /**
     * Native handle from ctor. Every other call passes it unchanged.
     */
    private val pointer: Long
    private val disposer: Disposer

    init {
        pointer = ctor(modelPath ?: "")
        // The disposer is built before the zero check, so it exists even when the check then
        // throws.
        disposer = Disposer(this, ContourDetectorDisposer(pointer))
        // Throws IllegalStateException when native creation returns 0, so a usable instance always
        // has a non-zero pointer.
        check(pointer != 0L) { "Failed to create native resources." }
    }

    /**
     * Detects document edges in the given NV21 image.
     *
     * @param nv21 A byte array containing NV21 data.
     * @param width Image width
     * @param height Image height
     * @return A DetectionResult object, containing various information about the detected document edges.
     * @see [DetectionResult]
     */
    fun detect(nv21: ByteArray, width: Int, height: Int) = detectNV21(pointer, nv21, width, height)

    /**
     * Detects document edges in the given encoded image data.
     *
     * See [android.graphics.Bitmap].
     *
     * @param data A byte array containing encoded image data.
     * @return A [DetectionResult] object, containing various information about the detected document edges.
     * @see [DetectionResult]
     */
    fun detect(data: ByteArray) = createBitmapFromEncodedData(data).run {
        // The bitmap exists only for this call. The result is taken before recycle(), and the
        // bitmap is released right after detection.
        val result = detect(pointer, this)
        recycle()
        result
    }


    /**
     * Detects document edges in the given encoded image.
     *
     * @param fileName The path to the file from which to create a bitmap.
     * See [android.graphics.Bitmap].
     * @return A [DetectionResult] object, containing various information about the detected document edges.
     * @see [DetectionResult]
     */
    @Throws(IOException::class)
    fun detect(fileName: String): DetectionResult = createBitmapFromEncodedFile(fileName).run {
        // A file that cannot be opened or decoded throws IOException before any detection runs.
        val result = detect(pointer, this)
        recycle()
        result
    }

    /**
     * Detects document edges in the given bitmap.
     *
     * See [android.graphics.Bitmap].
     *
     * @param bitmap The bitmap in which to detect the document edges.
     * @return A [DetectionResult] object, containing various information about the detected document edges.
     * @see [DetectionResult]
     */
    fun detect(bitmap: Bitmap): DetectionResult =
        detect(pointer, bitmap)

    /**
     * These getters take no image. They read state held by the native instance behind this
     * pointer.
     */
    fun getPolygon(): List<Point> = getPolygon(pointer)

    fun getPolygonF(): List<PointF> = getPolygonF(pointer)

    fun getDetectionScore() = getDetectionScore(pointer)

    fun getVerticalLines(): List<Line2D> = getVerticalLines(pointer)

    fun getHorizontalLines(): List<Line2D> = getHorizontalLines(pointer)

    fun setAcceptedAngleScore(acceptedAngleScore: Double) {
        setAcceptedAngleScore(pointer, acceptedAngleScore)
    }

    fun setAcceptedSizeScore(acceptedSizeScore: Double) {
        setAcceptedSizeScore(pointer, acceptedSizeScore)
    }

    fun setRequiredAspectRatios(requiredPageAspectRatios: List<PageAspectRatio>) {
        setRequiredAspectRatios(pointer, requiredPageAspectRatios)
    }

    /**
     * Set rect of interest on which detection is performed.
     * To use the whole bitmap, set rect size to 1f 1f.
     *
     * @param rectOfInterest rect with left, top at initial point and width, height as ratio of the input bitmap's size.
     */
    fun setRectOfInterest(rectOfInterest: RectF) {
        // Converts the rect to left, top, width and height. For example, RectF(0.1, 0.2, 0.9, 0.8)
        // becomes x 0.1, y 0.2, w 0.8, h 0.6. RectF(0, 0, 1, 1) covers the whole image.
        setRectOfInterest(
            pointer,
            rectOfInterest.left.toDouble(),
            rectOfInterest.top.toDouble(),
            rectOfInterest.width().toDouble(),
            rectOfInterest.height().toDouble()
        )
    }

    fun resetPolygonHistory() {
        resetPolygonHistory(pointer)
    }

    /**
     * Delegates to the Disposer, which ends in dtor for the pointer captured at construction.
     */
    override fun dispose() = disposer.dispose()

    enum class Type {
        /** Classic detector based on edge detection */
        EDGE_BASED,
        /** Detector based on machine learning. */
        ML_BASED
    }

    private external fun ctor(modelPath: String): Long
    private external fun detectNV21(ptr: Long, data: ByteArray, w: Int, h: Int): DetectionResult
    private external fun detect(ptr: Long, bitmap: Bitmap): DetectionResult
    private external fun getPolygon(ptr: Long): List<Point>
    private external fun getPolygonF(ptr: Long): List<PointF>
    private external fun getDetectionScore(ptr: Long): Double
    private external fun getVerticalLines(ptr: Long): List<Line2D>
    private external fun getHorizontalLines(ptr: Long): List<Line2D>
    private external fun setAcceptedAngleScore(ptr: Long, acceptedAngleScore: Double)
    private external fun setAcceptedSizeScore(ptr: Long, acceptedSizeScore: Double)
    private external fun setRequiredAspectRatios(ptr: Long, requiredAspectRatios: List<PageAspectRatio>)
    private external fun setRectOfInterest(ptr: Long, x: Double, y: Double, w: Double, h: Double)
    private external fun resetPolygonHistory(ptr: Long)
    external fun dtor(ptr: Long)

    /**
     * Holds its own copy of the pointer, so disposal frees exactly the native object created in
     * init.
     */
    private inner class ContourDetectorDisposer(private val ptr: Long) : Disposable {
        override fun dispose() = dtor(ptr)
    }

    /**
     * Filter values are not contiguous (0–4, 11, 13–19), and callers only see the raw Int.
     * Changing a number changes which filter existing callers select.
     */
    companion object {
        /** No image filtering is performed on the detected document.  */
        const val IMAGE_FILTER_NONE = 0
        /** An image filter (our standard 'color enhancement') is applied to the detected document.  */
        const val IMAGE_FILTER_COLOR_ENHANCED = 1

        /** An image filter (our standard 'background clean') is applied to the detected document.  */
        const val IMAGE_FILTER_BACKGROUND_CLEAN = 13

        /** Grayscaling and outdoor binarization are applied to the detected document.  */
        const val IMAGE_FILTER_GRAY = 2
        /** Preprocessing, grayscaling, and binarization are applied to the detected document.  */
        const val IMAGE_FILTER_BINARIZED = 3
        /** Color document processing  */
        const val IMAGE_FILTER_COLOR_DOCUMENT = 4

        /** A pure binarized image without scrubbing is applied to the detected document.  */
        const val IMAGE_FILTER_PURE_BINARIZED = 11

        /**
         * Black and white binarization is applied to the detected document.
         * Differs from [IMAGE_FILTER_BINARIZED]
         */
        const val IMAGE_FILTER_BLACK_AND_WHITE = 14

        /**
         * OTSU binarization is applied to the detected document.
         */
        const val IMAGE_FILTER_OTSU_BINARIZATION = 15

        /**
         * Deep binarization is applied to the detected document.
         */
        const val IMAGE_FILTER_DEEP_BINARIZATION = 16

        /**
         * Accented edge highlight.
         */
        const val IMAGE_FILTER_EDGE_HIGHLIGHT = 17

        /**
         * Low light binarization is applied to the detected document.
         */
        const val IMAGE_FILTER_LOW_LIGHT_BINARIZATION = 18

        /**
         * Low light binarization is applied to the detected document.
         * Second version of the low light binarization.
         */
        const val IMAGE_FILTER_LOW_LIGHT_BINARIZATION_2 = 19

        /**
         * Decodes the whole array into 32-bit ARGB_8888 pixels with dithering off.
         */
        @JvmStatic
        fun createBitmapFromEncodedData(data: ByteArray): Bitmap {
            val bfo = BitmapFactory.Options()
            bfo.inDither = false
            bfo.inPreferredConfig = Bitmap.Config.ARGB_8888
            return BitmapFactory
                .decodeByteArray(data, 0, data.size, bfo)
        }

        /**
         * Uses the same decode options as createBitmapFromEncodedData. A null result from
         * decodeFile is turned into IOException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun createBitmapFromEncodedFile(fileName: String?): Bitmap {
            val bfo = BitmapFactory.Options()
            bfo.inDither = false
            bfo.inPreferredConfig = Bitmap.Config.ARGB_8888
            return BitmapFactory.decodeFile(fileName, bfo)
                ?: throw IOException("Can't open Bitmap")
        }

    }
}
