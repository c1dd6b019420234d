// Stand-in for the scanning SDK's finder view interface (outside code that can't be had): a finder
// overlay that the camera view tells the preview size and mode.
package io.gallero.sdk.camera

interface IFinderView {
    fun setCameraParameters(previewWidth: Int, previewHeight: Int, previewMode: CameraPreviewMode)
}
