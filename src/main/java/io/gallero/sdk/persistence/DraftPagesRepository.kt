/*
 * Turns a captured camera picture into a draft Page. It packs the capture parameters into a
 * PageStorageProcessor configuration and passes the bytes to the processor's createPage.
 */
package io.gallero.sdk.persistence

import android.graphics.RectF
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import java.io.IOException

class DraftPagesRepository(private val pageStorageProcessor: PageStorageProcessor) {

    /**
     * Add a page from the data originated from the JPEG bytes and a rotation angle of the camera from which the data comes from.
     */
    @Throws(IOException::class)
    fun addTakenPicture(
        image: ByteArray,
        imageOrientation: Int,
        imageScale: Float,
        requiredAspectRatios: List<PageAspectRatio>,
        rectOfInterest: RectF,
        documentImageSizeLimit: PageStorageProcessor.Configuration.Size
    ): Page {

        // Document creation is always requested for pictures added here.
        val configuration = PageStorageProcessor.Configuration(
            createDocument = true,
            documentImageSizeLimit = documentImageSizeLimit,
            imageScale = imageScale,
            imageOrientation = imageOrientation,
            requiredAspectRatios = requiredAspectRatios,
            rectOfInterest = rectOfInterest
        )

        // An OutOfMemoryError on the first attempt leads to one more attempt with the same bytes
        // and configuration. A second OutOfMemoryError, or an IOException from either attempt,
        // reaches the caller.
        return try {
            addTakenPicture(image, configuration)
        } catch (e: OutOfMemoryError) {
            // retry once
            addTakenPicture(image, configuration)
        }
    }

    /**
     * Thin wrapper so both attempts go through the same call.
     */
    private fun addTakenPicture(
        image: ByteArray,
        config: PageStorageProcessor.Configuration
    ): Page {
        return pageStorageProcessor.createPage(image, config)
    }
}
