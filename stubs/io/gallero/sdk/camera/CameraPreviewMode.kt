// Stand-in for the scanning SDK's preview mode (outside code that can't be had): the preview fills
// the view and is cropped (FILL_IN), or fits in it with margins (FIT_IN).
package io.gallero.sdk.camera

enum class CameraPreviewMode {
    FILL_IN,
    FIT_IN
}
