// Stand-in for the scanning SDK's contour detection status (outside code that can't be had): what
// the native ContourDetector returns for a frame or an image.
package io.gallero.sdk.core.contourdetector

enum class DetectionResult {
    OK,
    OK_BUT_TOO_SMALL,
    OK_BUT_BAD_ANGLES,
    OK_BUT_BAD_ASPECT_RATIO,
    OK_OFF_CENTER,
    ERROR_NOTHING_DETECTED,
    ERROR_TOO_NOISY,
    ERROR_TOO_DARK
}
