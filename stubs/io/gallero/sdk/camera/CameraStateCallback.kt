// Stand-in for the scanning SDK's camera state callback (outside code that can't be had).
package io.gallero.sdk.camera

interface CameraStateCallback {
    fun onResume()

    fun onPause()
}
