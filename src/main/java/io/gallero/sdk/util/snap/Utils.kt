/*
 * Picks picture sizes, flash support and focus modes from legacy android.hardware.Camera
 * parameters, and keeps no state beyond one constant. Size choices rank candidates by pixel area
 * through SizeComparator, or by how close width/height comes to a target ratio. The focus helpers
 * read supported modes through extractFocusModes, which turns a null list into an empty one, and
 * then set focusMode on the Parameters passed in.
 */
package io.gallero.sdk.util.snap

import android.hardware.Camera
import java.util.Collections
import java.util.Comparator

/**
 * Camera utils.
 */
object Utils {

    // Tolerance for matching aspect ratios
    private const val ASPECT_TOLERANCE = 0.1

    /**
     * Gets is camera flash supported.
     */
    @JvmStatic
    fun isFlashSupported(parameters: Camera.Parameters?): Boolean {
        // Elvis binds tighter than &&, so a null mode list counts as unsupported. The device also
        // counts as unsupported when its only mode is off: ["off"] gives false, while
        // ["off","torch"] gives true.
        return if (parameters == null) false
        else (parameters.supportedFlashModes?.isNotEmpty() ?: false
                && (parameters.supportedFlashModes?.size != 1
                || parameters.supportedFlashModes?.get(0) != Camera.Parameters.FLASH_MODE_OFF))
    }

    @JvmStatic
    fun getLargestPictureSize(parameters: Camera.Parameters): Camera.Size {
        var result: Camera.Size? = null
        for (size in parameters.supportedPictureSizes) {
            if (result == null) {
                result = size
            } else {
                val resultArea = result.width * result.height
                val newArea = size.width * size.height
                // The strict comparison keeps the first of several sizes with equal area.
                if (newArea > resultArea) {
                    result = size
                }
            }
        }
        // An empty size list leaves result null, so this line throws.
        return result!!
    }

    @JvmStatic
    fun getLargestSizeWithAspectRatioMatch(sizes: List<Camera.Size>, targetAspect: Double): Camera.Size {
        val sizeComparator = SizeComparator()
        val sizesWithAspectRatioMatch = ArrayList<Camera.Size>()
        for (size in sizes) {
            val ratio = size.width.toDouble() / size.height.toDouble()
            // With a target of 1.333, 1600x1200 (ratio 1.333) matches, while 1920x1080 (ratio
            // 1.778, a difference of 0.44) does not.
            if (Math.abs(targetAspect - ratio) < ASPECT_TOLERANCE) {
                sizesWithAspectRatioMatch.add(size)
            }
        }
        // Collections.max throws NoSuchElementException when no size falls within the tolerance.
        return Collections.max<Camera.Size>(sizesWithAspectRatioMatch, sizeComparator)
    }

    @JvmStatic
    fun findByWidthAndHeight(parameters: Camera.Parameters, width: Int, height: Int): Camera.Size? {
        for (size in parameters.supportedPictureSizes) {
            if (size.width == width && size.height == height) {
                return size
            }
        }
        return null
    }

    /**
     * @param width Target width.
     * @param height Target height.
     */
    @JvmStatic
    fun getBestAspectPictureSize(displayOrientation: Int, width: Int,
                                 height: Int, parameters: Camera.Parameters, closeEnough: Double): Camera.Size? {
        var bestSize: Camera.Size? = null
        var targetRatio = width.toDouble() / height.toDouble()
        if (displayOrientation == 90 || displayOrientation == 270) {
            // At 90 or 270 degrees the ratio is inverted, so width 1080 and height 1920 give a
            // target of 1920/1080 = 1.778.
            targetRatio = height.toDouble() / width.toDouble()
        }

        val sizes = parameters.supportedPictureSizes
        // Sorts the returned list in place from largest to smallest area, so the early break below
        // favours the largest size that is close enough.
        Collections.sort(sizes, Collections.reverseOrder(SizeComparator()))

        var currentDifference = Double.MAX_VALUE
        for (current in sizes) {
            val ratio = current.width.toDouble() / current.height.toDouble()
            val difference = ratio - targetRatio
            // The strict comparison means a later, smaller size only wins with a strictly smaller
            // ratio difference.
            if (Math.abs(difference) < currentDifference) {
                currentDifference = Math.abs(difference)
                bestSize = current
            }
            // Stops at the first size whose difference is under closeEnough. Otherwise the scan
            // runs to the end and keeps the closest size seen.
            if (currentDifference < closeEnough) {
                break
            }
        }
        return bestSize
    }

    @JvmStatic
    fun enableContinuousFocus(parameters: Camera.Parameters?) {
        if (parameters == null) return
        val supportedFocusModes = extractFocusModes(parameters)
        // Modes are tried in the order continuous picture, continuous video, then auto. If none is
        // supported, focusMode is left unchanged.
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
        }
    }

    @JvmStatic
    fun enableAutoFocus(parameters: Camera.Parameters?) {
        if (parameters == null) return
        val supportedFocusModes = extractFocusModes(parameters)
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            if (parameters.focusMode != Camera.Parameters.FOCUS_MODE_AUTO) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
            }
        }
    }

    private fun extractFocusModes(parameters: Camera.Parameters?): List<String> {
        return when (parameters) {
            null -> emptyList()
            else -> parameters.supportedFocusModes ?: emptyList()
        }
    }

    private class SizeComparator : Comparator<Camera.Size> {
        override fun compare(lhs: Camera.Size, rhs: Camera.Size): Int {
            // A negative result means lhs has the smaller area, and Collections.max and
            // reverseOrder rely on that sign.
            return lhs.width * lhs.height - rhs.width * rhs.height
        }
    }
}
