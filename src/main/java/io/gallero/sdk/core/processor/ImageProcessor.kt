/*
 * Owns a native image processor that is created when the object is built and freed through a
 * Disposer. It runs an operations string over a Bitmap, an NV21 frame or JPEG data and returns a
 * Bitmap. Each public method passes the stored native pointer and the forceCpu flag to its
 * external counterpart.
 */
package io.gallero.sdk.core.processor

import android.graphics.Bitmap
import io.gallero.sdk.dispose.Disposable
import io.gallero.sdk.dispose.Disposer

/**
 * Provides various image / frame operations which can be performed on a native level.
 */
@Suppress("unused")
class ImageProcessor: Disposable {

    private val pointer: Long = ctor()
    private val disposer = Disposer(this, ImageProcessorDisposer(this, pointer))

    /**
     * Holds the pointer separately so disposal calls dtor with the value captured at construction.
     */
    private class ImageProcessorDisposer(private val processor: ImageProcessor, private val pointer: Long) : Disposable {
        override fun dispose() {
            processor.dtor(pointer)
        }
    }

    /**
     * Kotlin runs initialisers in declaration order, so this check happens after the disposer
     * exists; a zero pointer makes the constructor throw IllegalStateException.
     */
    init {
        check(pointer != 0L) { "Failed to create native resources." }
    }

    @Deprecated(message = "Deprecated in favor of explicitly named method", replaceWith = ReplaceWith("processBitmap(image, operations, forceCpu)"))
    fun process(image: Bitmap, operations: String, forceCpu: Boolean = false): Bitmap = processBitmap(image, operations, forceCpu)

    /**
     * Directly process an android [Bitmap].
     */
    fun processBitmap(image: Bitmap, operations: String, forceCpu: Boolean = false): Bitmap = processImage(pointer, image, operations, forceCpu)

    /**
     * Directly process a camera NV21 frame.
     */
    fun processNv21(nv21: ByteArray, width: Int, height: Int, operations: String, forceCpu: Boolean = false): Bitmap =
        processNv21(pointer, nv21, width, height, operations, forceCpu)

    /**
     * Directly process a frame provided as JPEG data.
     */
    fun processJpeg(jpeg: ByteArray, operations: String, forceCpu: Boolean = false): Bitmap = processJpeg(pointer, jpeg, operations, forceCpu)

    /**
     * Delegates to the Disposer, which also backs isDisposed.
     */
    override fun dispose() {
        disposer.dispose()
    }

    val isDisposed: Boolean
        get() = disposer.isDisposed

    //region external methods
    private external fun ctor(): Long
    private external fun dtor(pointer: Long)

    private external fun processImage(pointer: Long, image: Bitmap, operations: String, forceCpu: Boolean = false): Bitmap
    private external fun processNv21(pointer: Long, nv21: ByteArray, frameWidth: Int, frameHeight: Int, operations: String, forceCpu: Boolean = false): Bitmap
    private external fun processJpeg(pointer: Long, jpeg: ByteArray, operations: String, forceCpu: Boolean = false): Bitmap
    //endregion
}
