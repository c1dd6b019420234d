/*
 * Decodes, measures, scales and saves bitmaps. The two decoding createPreview overloads make two
 * passes over the same options: the first reads only the image size with inJustDecodeBounds,
 * calculateInSampleSize then picks a power-of-two sample size, and the second decodes with
 * bounds-only turned off. The Bitmap overload uses the same sample size as an integer divisor
 * instead. getContentBounds finds the box of non-transparent pixels, and the other helpers stand
 * alone.
 */
package io.gallero.sdk.util.bitmap

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

import org.apache.commons.io.IOUtils
import org.apache.commons.lang.StringUtils

object BitmapUtils {

    @JvmStatic
    fun getBitmapBounds(path: String?): Rect {
        val bounds = Rect()

        val bitmapDecodeOptions = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        // Only the header is read, so no pixel memory is allocated. If decoding fails,
        // BitmapFactory sets outWidth and outHeight to -1.
        BitmapFactory.decodeFile(path, bitmapDecodeOptions)

        bounds.set(0, 0, bitmapDecodeOptions.outWidth, bitmapDecodeOptions.outHeight)

        return bounds
    }

    @JvmStatic
    fun isBitmapValid(bitmap: Bitmap?) = (bitmap != null) && !bitmap.isRecycled

    @Throws(NullPointerException::class)
    @JvmStatic
    fun getContentBounds(bitmap: Bitmap?): Rect {

        if (bitmap == null) {
            throw NullPointerException("Bitmap is null")
        }

        // The box starts inverted so the first opaque pixel sets all four edges. A fully
        // transparent bitmap comes back as Rect(width, height, 0, 0).
        var left = bitmap.width
        var top = bitmap.height
        var right = 0
        var bottom = 0

        for (x in 0 until bitmap.height) {
            for (y in 0 until bitmap.width) {
                if (bitmap.getPixel(y, x) != Color.TRANSPARENT) { //y,x and not x,y
                    if (y < left) {
                        left = y
                    }
                    if (x < top) {
                        top = x
                    }
                    // Right and bottom keep the last opaque column and row themselves, so a single
                    // opaque pixel at (3, 5) gives Rect(3, 5, 3, 5).
                    if (y > right) {
                        right = y
                    }
                    if (x > bottom) {
                        bottom = x
                    }
                }
            }
        }
        return Rect(left, top, right, bottom)
    }

    @Throws(IOException::class)
    @JvmStatic
    fun compress(bitmap: Bitmap, format: Bitmap.CompressFormat?, quality: Int, file: File?) {
        var bos: FileOutputStream? = null
        try {
            bos = FileOutputStream(file)
            // A null format throws here, and the finally block still closes the stream.
            bitmap.compress(format!!, quality, bos)
        } finally {
            IOUtils.closeQuietly(bos)
        }
    }

    @JvmStatic
    fun createPreview(res: Resources?, imageRes: Int, targetWidth: Int, targetHeight: Int): Bitmap? {
        // Resource ids of zero or below are treated as no image, and null is returned.
        if (imageRes <= 0) return null

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true

        BitmapFactory.decodeResource(res, imageRes, options)
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight)
        // This flag must be cleared, or the second decode would again fill in only the bounds and
        // return no bitmap.
        options.inJustDecodeBounds = false

        return BitmapFactory.decodeResource(res, imageRes, options)
    }

    @JvmStatic
    fun createPreview(image: ByteArray?, targetWidth: Int, targetHeight: Int): Bitmap? {
        if (image == null) return null

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true

        BitmapFactory.decodeByteArray(image, 0, image.size, options)
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight)
        options.inJustDecodeBounds = false

        return BitmapFactory.decodeByteArray(image, 0, image.size, options)
    }

    @JvmStatic
    fun createPreview(image: Bitmap?, targetWidth: Int, targetHeight: Int): Bitmap? {
        if (image == null) return null

        // For example, a 4000x3000 bitmap with a 1000x750 target gets factor 2 and is scaled to
        // 2000x1500.
        val sampleSize = calculateInSampleSize(targetWidth, targetHeight, image.width, image.height)
        return Bitmap.createScaledBitmap(
            image, image.width / sampleSize, image.height / sampleSize, false
        )
    }

    @JvmStatic
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        return calculateInSampleSize(reqWidth, reqHeight, width, height)
    }

    private fun calculateInSampleSize(reqWidth: Int, reqHeight: Int, width: Int, height: Int): Int {
        // Raw height and width of image
        var w = width
        var h = height
        // If the image and the request differ in orientation, width and height are swapped. A
        // 3000x4000 image with a 1000x750 target is then sized as 4000x3000.
        if (w > h != reqWidth > reqHeight) {
            w = h.also { h = w }
        }

        var inSampleSize = 1

        // The loop keeps doubling while both halved sides, divided by the factor, stay strictly
        // above the target. For 4000x3000 against 1000x750, it stops at 2 because 1500/2 is not
        // above 750.
        if (h > reqHeight || w > reqWidth) {

            val halfHeight = h / 2
            val halfWidth = w / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > reqHeight
                && halfWidth / inSampleSize > reqWidth
            ) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    @JvmStatic
    fun decodeQuietly(path: String?, options: BitmapFactory.Options?): Bitmap? {
        // A null or empty path, a missing file and a directory all return null without calling the
        // decoder.
        if (StringUtils.isEmpty(path)) return null

        val file = File(path)
        if (!file.exists() || !file.isFile) {
            return null
        }

        return BitmapFactory.decodeFile(path, options)
    }

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // The drawable's own bitmap is copied as a mutable ARGB_8888 bitmap, so edits never reach
        // the drawable.
        return if (drawable is BitmapDrawable && drawable.bitmap != null) {
            drawable.bitmap.copy(Bitmap.Config.ARGB_8888, true)
        } else {
            // Drawables without an intrinsic size are rendered onto a 1x1 bitmap.
            val bitmap: Bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            } else {
                Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
            }

            val canvas = Canvas(bitmap)
            // This overwrites the drawable's bounds as a side effect.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        }
    }

    @JvmStatic
    fun scaleIfNeeded(image: Bitmap, maxHeight: Int, maxWidth: Int): Bitmap {
        var scaledImage = image
        // The bitmap is only ever scaled down, and the smaller ratio keeps the aspect ratio. For a
        // 2000x1000 image with maxWidth 800 and maxHeight 800, the scale is min(0.4, 0.8) = 0.4,
        // giving 800x400.
        if (maxHeight < scaledImage.height || maxWidth < scaledImage.width) {
            val scale = minOf(
                maxWidth.toFloat() / scaledImage.width,
                maxHeight.toFloat() / scaledImage.height
            )
            scaledImage = Bitmap.createScaledBitmap(
                scaledImage,
                (scaledImage.width * scale).roundToInt(),
                (scaledImage.height * scale).roundToInt(),
                false
            )
        }
        // When no scaling is needed, the input instance itself is returned. Note that the
        // parameters are ordered maxHeight, then maxWidth.
        return scaledImage
    }
}
