/*
 * Notifies that a camera was opened. NULL is a no-op instance for callers needing no notification.
 */
package io.gallero.sdk.camera

interface CameraOpenCallback {
    fun onCameraOpened()

    companion object {

        @JvmField
        val NULL: CameraOpenCallback = object : CameraOpenCallback {
            override fun onCameraOpened() {
                // do nothing
            }
        }
    }
}
