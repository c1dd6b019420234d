// Stand-in for the scanning SDK's take-picture callback (outside code that can't be had).
package io.gallero.sdk.camera

interface CameraTakePictureCallback {
    fun onTakePictureRequested()

    fun onTakePictureCancelled()
}
