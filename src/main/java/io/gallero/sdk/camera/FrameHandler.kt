package io.gallero.sdk.camera

import android.graphics.Rect
import android.graphics.RectF

/**
 * Frame handler callback interface.
 */
interface FrameHandler {

    /**
     * Because frame is a ByteArray, the generated equals and hashCode compare array identity, not
     * its contents. Both rects may be null.
     */
    data class Frame(val frame: ByteArray,
                     val width: Int,
                     val height: Int,
                     val frameOrientation: Int,
                     val finderRect: Rect?,
                     val visibleRect: RectF?,
                     val finderInnerThresholdPx: Int,
                     val finderOuterThresholdPx: Int)
    /**
     * Method of the callback interface, which is invoked with a camera preview frame.
     *
     * @param previewFrame the preview frame with its size, orientation and capturing area
     *
     * @return true if the preview frame has been processed and false otherwise.
     */
    fun handleFrame(previewFrame: Frame): Boolean
}
