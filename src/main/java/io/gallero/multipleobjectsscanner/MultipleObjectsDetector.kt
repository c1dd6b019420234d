package io.gallero.multipleobjectsscanner

import android.graphics.Bitmap
import io.gallero.multipleobjectsscanner.model.Polygon

/**
 * Detects multiple objects of given aspect ratios in NV21 and Bitmap images.
 */
public interface MultipleObjectsDetector {

    /**
     * Params holder for multiple objects detector.
     *
     * @property minAspectRatio   Known minimum aspect ratio of detected objects.
     * @property maxAspectRatio   Known maximum aspect ratio of detected objects.
     */
    public data class Params(
        val minAspectRatio: Float = 1f,
        val maxAspectRatio: Float = 2f
    ) {
        /**
         * Checked at construction, so no Params instance can hold an empty or inverted range.
         */
        init {
            // Equal bounds also fail, because the check is strict. For example, (1.5, 1.5) throws
            // IllegalArgumentException, while the defaults (1, 2) pass.
            require(maxAspectRatio > minAspectRatio) { "maxAspectRatio must be greater than minAspectRatio" }
        }
    }

    /**
     * Sets the params for the multiple objects detector
     *
     * @param params Params to be set
     */
    public fun setParams(params: Params)

    /**
     * Detects objects in an NV21 image.
     *
     * @param nv21              Image's Y,U,V planes buffer huddled into single [ByteArray].
     * @param width             Image width.
     * @param height            Image height.
     * @param orientation       Expected content orientation.
     * @return                  List of detected objects as [Polygon]s.
     */
    public fun detectOnNV21(
        nv21: ByteArray, width: Int,
        height: Int, orientation: Int
    ): List<Polygon>

    /**
     * Detects objects on a bitmap with orientation 0.
     *
     * @param image             Bitmap instance.
     * @return                  List of detected objects as [Polygon]s.
     */
    public fun detectOnBitmap(image: Bitmap): List<Polygon> = detectOnBitmap(image, 0)

    /**
     * Detects objects on a bitmap.
     *
     * @param image             Bitmap instance.
     * @param orientation       Expected content orientation.
     * @return                  List of detected objects as [Polygon]s.
     */
    public fun detectOnBitmap(
        image: Bitmap,
        orientation: Int
    ): List<Polygon>
}
