// Stand-in for the scanning SDK's preview buffer interface (outside code that can't be had): the
// frame handlers that get the camera's preview frames.
package io.gallero.sdk.camera

interface PreviewBuffer {
    fun addFrameHandler(frameHandler: FrameHandler)

    fun removeFrameHandler(frameHandler: FrameHandler)

    fun <T : FrameHandler?> getAttachedFrameHandler(cls: Class<T>): T?
}
