/*
 * Declares the contract for a camera view: focus and flash control, picture capture, orientation
 * locking and preview mode. State callbacks, frame handlers, picture callbacks and take-picture
 * callbacks come in add/remove pairs. The open callback is set with a single setter. Frame
 * handlers can also be looked up by class.
 */
package io.gallero.sdk.ui.camera

import io.gallero.sdk.camera.CameraOpenCallback
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CameraStateCallback
import io.gallero.sdk.camera.CameraTakePictureCallback
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.PictureCallback

interface IGalleroCameraView {
    fun setAutoFocusOnTouch(autoFocusOnTouch: Boolean)
    fun takePicture(acquireFocus: Boolean)
    fun useFlash(useFlash: Boolean)
    fun lockToPortrait(lockPicture: Boolean)
    fun lockToLandscape(lockPicture: Boolean)
    fun unlockOrientation()
    fun setPreviewMode(mode: CameraPreviewMode)
    fun addCameraStateCallback(cameraStateCallback: CameraStateCallback)
    fun removeCameraStateCallback(cameraStateCallback: CameraStateCallback)
    fun addFrameHandler(frameHandler: FrameHandler)
    fun removeFrameHandler(frameHandler: FrameHandler)
    /**
     * The nullable return type lets a lookup report that no handler of the requested class is
     * attached.
     */
    fun <T : FrameHandler> getAttachedFrameHandler(clazz: Class<T>): T?
    fun addPictureCallback(pictureCallback: PictureCallback)
    fun removePictureCallback(pictureCallback: PictureCallback)
    fun addTakePictureCallback(cameraTakePictureCallback: CameraTakePictureCallback)
    fun removeTakePictureCallback(cameraTakePictureCallback: CameraTakePictureCallback)
    fun setCameraOpenCallback(cameraOpenCallback: CameraOpenCallback)
    var delayAfterFocusCompleteMs: Long

    fun continuousFocus()
    fun autoFocus()
}
