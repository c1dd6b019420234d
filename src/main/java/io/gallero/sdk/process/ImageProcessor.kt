/*
 * Applies a list of Operation values to an image given as a Bitmap, NV21 bytes or JPEG bytes, and
 * returns a Bitmap. Gson turns each list into JSON, with its own adapters for PointF and both
 * filter enums, and passes it to a core processor. The core processor is created on first use and
 * again after dispose. Creation, processing and disposal all run under one lock, so calls happen
 * one at a time and dispose cannot release the core during a call. The single-operation overloads
 * wrap the operation in a one-element list.
 */
package io.gallero.sdk.process

import android.graphics.Bitmap
import android.graphics.PointF
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.gallero.sdk.dispose.Disposable
import io.gallero.sdk.process.adapter.ImageFilterTuneTypeAdapter
import io.gallero.sdk.process.adapter.ImageFilterTypeAdapter
import io.gallero.sdk.process.adapter.PointFAdapter
import kotlin.ReplaceWith
import io.gallero.sdk.core.processor.ImageProcessor as CoreImageProcessor

class ImageProcessor : Disposable {

    /**
     * Null until the first process call and after dispose.
     */
    private var coreImageProcessor: CoreImageProcessor? = null

    /**
     * Every read, creation and disposal of coreImageProcessor happens while this lock is held.
     */
    private val mutex = Object()

    override fun dispose() {
        synchronized(mutex) {
            // The core is released and set to null inside the lock, so the next process call
            // builds a fresh core and this object stays usable after dispose.
            coreImageProcessor?.dispose()
            coreImageProcessor = null
        }
    }

    /**
     * The registered adapters replace Gson's default encoding for PointF, ImageFilterTuneType and
     * ImageFilterType wherever they appear inside operations.
     */
    private var adapter: Gson = GsonBuilder()
        .registerTypeAdapter(PointF::class.java, PointFAdapter())
        .registerTypeAdapter(ImageFilterTuneType::class.java, ImageFilterTuneTypeAdapter())
        .registerTypeAdapter(ImageFilterType::class.java, ImageFilterTypeAdapter())
        .create()

    @Deprecated(
        message = "Deprecated in favor of explicitly named method",
        replaceWith = ReplaceWith("processBitmap(image, operations, forceCpu)")
    )
    /**
     * Kept only to forward to processBitmap with the same arguments.
     */
    fun process(
        image: Bitmap,
        operations: List<Operation>,
        forceCpu: Boolean = false
    ): Bitmap =
        processBitmap(image, operations, forceCpu)

    fun processBitmap(
        image: Bitmap,
        operations: List<Operation>,
        forceCpu: Boolean = false
    ): Bitmap =
        synchronized(mutex) {
            // A new core is created when dispose has run or the core reports itself disposed. The
            // !! that follows cannot fail, because the lock is held from this check to the call.
            if (coreImageProcessor == null || coreImageProcessor?.isDisposed == true) {
                coreImageProcessor = CoreImageProcessor()
            }
            coreImageProcessor!!.processBitmap(image, adapter.toJson(operations), forceCpu)
        }

    fun processBitmap(
        image: Bitmap,
        operation: Operation,
        forceCpu: Boolean = false
    ): Bitmap =
        processBitmap(image, listOf(operation), forceCpu)

    fun processNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        operations: List<Operation>,
        forceCpu: Boolean = false
    ): Bitmap =
        synchronized(mutex) {
            // Same lazy recreation as in processBitmap. The width and height go to the core
            // unchecked against the length of nv21.
            if (coreImageProcessor == null || coreImageProcessor?.isDisposed == true) {
                coreImageProcessor = CoreImageProcessor()
            }
            coreImageProcessor!!.processNv21(
                nv21,
                width,
                height,
                adapter.toJson(operations),
                forceCpu
            )
        }

    fun processNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        operation: Operation,
        forceCpu: Boolean = false
    ): Bitmap =
        processNv21(nv21, width, height, listOf(operation), forceCpu)

    fun processJpeg(
        jpeg: ByteArray,
        operations: List<Operation>,
        forceCpu: Boolean = false
    ): Bitmap =
        synchronized(mutex) {
            // Same lazy recreation as in processBitmap. JPEG input needs no size, because the core
            // receives only the bytes.
            if (coreImageProcessor == null || coreImageProcessor?.isDisposed == true) {
                coreImageProcessor = CoreImageProcessor()
            }
            coreImageProcessor!!.processJpeg(
                jpeg,
                adapter.toJson(operations),
                forceCpu
            )
        }

    fun processJpeg(
        jpeg: ByteArray,
        operation: Operation,
        forceCpu: Boolean = false
    ): Bitmap =
        processJpeg(jpeg, listOf(operation), forceCpu)


    /**
     * Filter tune type codes
     */
    abstract class FilterTuneType private constructor() {

        // Each constant equals the matching ImageFilterTuneType.code, for example
        // IMAGE_TUNE_SHADOW = 10 = SHADOW.code. The private constructor means this class is never
        // instantiated.
        companion object {
            const val IMAGE_TUNE_BRIGHTNESS: Int = 0
            const val IMAGE_TUNE_CONTRAST: Int = 1
            const val IMAGE_TUNE_SATURATION_BALANCE_LOWER_OFFSET: Int = 2
            const val IMAGE_TUNE_SATURATION_BALANCE_UPPER_OFFSET: Int = 3
            const val IMAGE_TUNE_VIBRANCE: Int = 4
            const val IMAGE_TUNE_BLACK_POINT: Int = 5
            const val IMAGE_TUNE_WHITE_POINT: Int = 6
            const val IMAGE_TUNE_SATURATION: Int = 7
            const val IMAGE_TUNE_TINT: Int = 8
            const val IMAGE_TUNE_TEMPERATURE: Int = 9
            const val IMAGE_TUNE_SHADOW: Int = 10
            const val IMAGE_TUNE_HIGHLIGHTS: Int = 11
            const val IMAGE_TUNE_SPECIAL_CONTRAST: Int = 12
            const val IMAGE_TUNE_WHITE_POINT_ZERO_BASED: Int = 13
            const val IMAGE_TUNE_BLACK_POINT_ZERO_BASED: Int = 14
            const val IMAGE_TUNE_CONTRAST_ZERO_BASED: Int = 15
            const val IMAGE_TUNE_COMBINED_WHITE_BLACK_POINT: Int = 16
            const val IMAGE_TUNE_COMBINED_SATURATION_ZERO_BASED: Int = 17
        }

    }
}
