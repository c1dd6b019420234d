/*
 * Adapts ImageProcessor to OcrPdfRenderer's binarizer by running a single BINARIZED filter over
 * the bitmap, then optionally recycling the input.
 */
package io.gallero.sdk.imaging

import android.graphics.Bitmap
import io.gallero.sdk.ocr.intelligence.OcrPdfRenderer
import io.gallero.sdk.process.FilterOperation
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.ImageProcessor
import javax.inject.Inject

class ImageProcessorBinarizer @Inject constructor(private val imageProcessor: ImageProcessor) : OcrPdfRenderer.BitmapBinarizer {
    override fun binarizeBitmap(bitmap: Bitmap, recycle: Boolean): Bitmap {
        val processedBitmap = imageProcessor.processBitmap(bitmap, listOf(FilterOperation(ImageFilterType.BINARIZED)))

        // Recycling happens only after processing, so the source stays valid throughout
        // processBitmap.
        if (recycle) {
            bitmap.recycle()
        }

        // Throws NullPointerException if the processor returns null, even after the input has been
        // recycled.
        return processedBitmap!!
    }
}
