package io.gallero.sdk.util.pdf

import android.graphics.Rect
import android.graphics.RectF
import io.gallero.sdk.process.PDFPageSize
import java.util.Locale
import kotlin.jvm.JvmStatic

object PdfUtils {
    /**
     * Unit size in inches.
     */
    const val UNIT_SIZE_INCHES = 1f / 72f // 0.01388889f

    /**
     * Width of A4 paper in units.
     */
    const val A4_WIDTH_UNITS = 595.44f

    /**
     * Height of A4 paper in units.
     */
    const val A4_HEIGHT_UNITS = 841.82404f

    /**
     * Width of A4 paper in inches.
     */
    const val A4_WIDTH_INCHES = 8.27f

    /**
     * Height of A4 paper in inches.
     */
    const val A4_HEIGHT_INCHES = 11.692f

    /**
     * Width of US Letter paper in units.
     */
    const val US_LETTER_WIDTH_UNITS = 612f

    /**
     * Height of US Letter paper in units.
     */
    const val US_LETTER_HEIGHT_UNITS = 790.55994f

    /**
     * Width of US Letter paper in inches.
     */
    const val US_LETTER_WIDTH_INCHES = 8.5f

    /**
     * Height of US Letter paper in inches.
     */
    const val US_LETTER_HEIGHT_INCHES = 10.98f

    private val PDF_A4_RATIO: Float
        get() = A4_WIDTH_INCHES / A4_HEIGHT_INCHES

    private val PDF_US_RATIO: Float
        get() = US_LETTER_WIDTH_INCHES / US_LETTER_HEIGHT_INCHES

    @JvmStatic
    fun defaultPhysicalBounds(): RectF =
        RectF(0f, 0f, A4_HEIGHT_INCHES, A4_HEIGHT_INCHES)

    /**
     * Square bounds count as portrait.
     */
    @JvmStatic
    fun a4PhysicalBounds(bounds: RectF): RectF =
        if (bounds.width() <= bounds.height()) {
            RectF(0f, 0f, A4_WIDTH_INCHES, A4_HEIGHT_INCHES)
        } else {
            RectF(0f, 0f, A4_HEIGHT_INCHES, A4_WIDTH_INCHES)
        }

    @JvmStatic
    fun usLetterPhysicalBounds(bounds: RectF): RectF =
        if (bounds.width() <= bounds.height()) {
            RectF(0f, 0f, US_LETTER_WIDTH_INCHES, US_LETTER_HEIGHT_INCHES)
        } else {
            RectF(0f, 0f, US_LETTER_HEIGHT_INCHES, US_LETTER_WIDTH_INCHES)
        }

    /**
     * Scales the document uniformly to the largest size that fits inside physicalBounds. The
     * result is in the same unit as physicalBounds, not in units. For example, 1000x2000 gives
     * 13.89x27.78 in, and A4 portrait 8.27x11.692 gives ratios 0.595 and 0.421, so the result is
     * 5.846x11.692.
     */
    @JvmStatic
    fun fitToPhysicalBounds(bounds: RectF,
                            physicalBounds: RectF): RectF {
        var spaceWidth = physicalBounds.width()
        var spaceHeight = physicalBounds.height()
        var documentWidth = bounds.width() * UNIT_SIZE_INCHES
        var documentHeight = bounds.height() * UNIT_SIZE_INCHES
        val widthRatio = spaceWidth / documentWidth
        val heightRatio = spaceHeight / documentHeight
        // Taking the smaller ratio keeps the aspect ratio, so one side touches the space and the
        // other stays inside it.
        val ratio = Math.min(widthRatio, heightRatio)
        documentWidth *= ratio
        spaceWidth = documentWidth
        documentHeight *= ratio
        spaceHeight = documentHeight
        return RectF(0f, 0f, spaceWidth, spaceHeight)
    }

    /**
     * Calculate page bounds in units based on desired page size and image bounds.
     *
     * @param pageSize desired page size
     * @param bounds   image bounds in pixels
     * @param rotation image rotation in degrees
     * @return suggested page bounds
     */
    @JvmStatic
    fun calculatePageBounds(pageSize: PDFPageSize?, bounds: Rect, rotation: Int): RectF {
        val locale = Locale.getDefault()
        val imageWidth: Int
        val imageHeight: Int
        // A quarter turn swaps the sides, so orientation is judged on the rotated image. Any other
        // value, including 180 or negative angles, keeps the sides as they are.
        if (rotation == 90 || rotation == 270) {
            imageWidth = bounds.height()
            imageHeight = bounds.width()
        } else {
            imageWidth = bounds.width()
            imageHeight = bounds.height()
        }
        var pageBounds = RectF(0f, 0f, imageWidth.toFloat(), imageHeight.toFloat())
        // A null page size leaves the page at the image's pixel size.
        if (pageSize != null) {
            when (pageSize) {
                PDFPageSize.A4 -> pageBounds = calculateA4PageBounds(pageBounds)
                PDFPageSize.FIXED_A4 -> pageBounds = calculateFixedA4PageBounds(imageWidth, imageHeight)
                PDFPageSize.US_LETTER -> pageBounds = calculateUSLetterPageBounds(pageBounds)
                PDFPageSize.FIXED_US_LETTER -> pageBounds = calculateFixedUSLetterPageBounds(imageWidth, imageHeight)
                // This is a value comparison, so any default locale equal to Locale.US selects
                // US Letter. Every other default locale gets A4.
                PDFPageSize.AUTO_LOCALE -> pageBounds = if (locale == Locale.US) {
                    calculateUSLetterPageBounds(pageBounds)
                } else {
                    calculateA4PageBounds(pageBounds)
                }
                PDFPageSize.AUTO -> {
                    // Pick the paper format whose aspect ratio is closest to the image's
                    val imageRatio = imageWidth.toFloat() / imageHeight
                    // Landscape images compare against the inverted ratios. A tie picks A4. For
                    // example, 1000x1414 has ratio 0.707, which is closer to A4 at 0.707 than to
                    // US Letter at 0.774.
                    val commonPortraitRatio = if (imageWidth <= imageHeight) PDF_A4_RATIO else (1f / PDF_A4_RATIO)
                    val uncommonPortraitRatio = if (imageWidth <= imageHeight) PDF_US_RATIO else (1f / PDF_US_RATIO)
                    pageBounds = if (Math.abs(imageRatio - commonPortraitRatio) <= Math.abs(imageRatio - uncommonPortraitRatio)) {
                        calculateA4PageBounds(pageBounds)
                    } else {
                        calculateUSLetterPageBounds(pageBounds)
                    }
                }
                PDFPageSize.FROM_IMAGE -> pageBounds = RectF(0f, 0f, imageWidth.toFloat(), imageHeight.toFloat())
                else -> {
                }
            }
        }
        return pageBounds
    }

    private fun calculateFixedUSLetterPageBounds(imageWidth: Int, imageHeight: Int): RectF {
        // Square images get portrait paper.
        val width = if (imageWidth <= imageHeight) US_LETTER_WIDTH_UNITS else US_LETTER_HEIGHT_UNITS
        val height = if (imageWidth <= imageHeight) US_LETTER_HEIGHT_UNITS else US_LETTER_WIDTH_UNITS
        return RectF(0f, 0f, width, height)
    }

    private fun calculateFixedA4PageBounds(imageWidth: Int, imageHeight: Int): RectF {
        val width = if ( imageWidth <= imageHeight) A4_WIDTH_UNITS else A4_HEIGHT_UNITS
        val height = if (imageWidth <= imageHeight) A4_HEIGHT_UNITS else A4_WIDTH_UNITS
        return RectF(0f, 0f, width, height)
    }

    private fun calculateUSLetterPageBounds(rotatedRect: RectF): RectF {
        return fitToPhysicalBounds(rotatedRect, usLetterPhysicalBounds(rotatedRect))
    }

    private fun calculateA4PageBounds(rotatedRect: RectF): RectF {
        return fitToPhysicalBounds(rotatedRect, a4PhysicalBounds(rotatedRect))
    }
}
