/*
 * Configures the camera for still capture on top of SimpleCameraHost. The preview format is forced
 * to NV21, preview and picture sizes come from optional defaults or else from the largest
 * supported picture size, and previewMode decides full-bleed preview. The sound flags gate the
 * shutter callback and the base autofocus handling. Image bytes and orientation passed to
 * saveImage go to every registered PictureCallback, under the lock on the callback set that the
 * add and remove methods also take.
 */
package io.gallero.sdk.camera

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Camera
import com.commonsware.cwac.camera.CameraHost.RecordingHint
import com.commonsware.cwac.camera.PictureTransaction
import com.commonsware.cwac.camera.SimpleCameraHost
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import io.gallero.sdk.util.snap.Utils

class CameraHost(context: Context) : SimpleCameraHost(context) {
    /**
     * The set created by mutableSetOf keeps insertion order, which is also the notification order.
     * Adding the same callback twice keeps one entry, so a single remove unregisters it.
     */
    private val pictureCallbacks = mutableSetOf<PictureCallback>()
    private val logger: Logger = LoggerProvider.getLogger()
    private var autoFocusSoundEnabled = true
    private var shutterSoundEnabled = true
    /**
     * A null size means the size is computed from the camera parameters. A non-null size set
     * through the setters takes precedence.
     */
    private var defaultPictureSize: Camera.Size? = null
    private var defaultPreviewSize: Camera.Size? = null

    override fun adjustPreviewParameters(parameters: Camera.Parameters): Camera.Parameters {
        logger.logMethod()
        // Base adjustments run first, so the NV21 preview format set next is the final value.
        super.adjustPreviewParameters(parameters)
        parameters.previewFormat = ImageFormat.NV21
        return parameters
    }

    override fun getPreviewSize(displayOrientation: Int, width: Int, height: Int, parameters: Camera.Parameters): Camera.Size? {
        logger.logMethod()
        return defaultPreviewSize ?: findPreviewSize(displayOrientation, width, height, parameters)
    }

    private var shutterListener : Camera.ShutterCallback = Camera.ShutterCallback { }

    fun setShutterCallback(shutterCallback : Camera.ShutterCallback) {
        shutterListener = shutterCallback
    }

    /**
     * When shutter sound is disabled, no callback is handed over, so the registered shutter
     * listener is not invoked.
     */
    override fun getShutterCallback() = if(shutterSoundEnabled) shutterListener else null

    protected fun findPreviewSize(displayOrientation: Int, width: Int, height: Int, parameters: Camera.Parameters): Camera.Size? {
        logger.logMethod()
        val max = Utils.getLargestPictureSize(parameters)
        val preferredPreviewSizes = parameters.supportedPreviewSizes
        // The target ratio comes from the largest picture size, converted to Double so that 4000
        // by 3000 gives 1.333 instead of integer 1.
        return Utils.getLargestSizeWithAspectRatioMatch(preferredPreviewSizes, max.width.toDouble() / max.height)
    }

    override fun getPictureSize(xact: PictureTransaction?, parameters: Camera.Parameters): Camera.Size? {
        logger.logMethod()
        return defaultPictureSize ?: Utils.getLargestPictureSize(parameters)
    }

    override fun useFullBleedPreview(): Boolean {
        // The when covers every CameraPreviewMode, so a new mode needs a branch here. FILL_IN maps
        // to full-bleed preview.
        return when (previewMode) {
            CameraPreviewMode.FIT_IN -> false
            CameraPreviewMode.FILL_IN -> true
        }
    }

    override fun getRecordingHint() = RecordingHint.STILL_ONLY

    override fun saveImage(xact: PictureTransaction, image: ByteArray, imageOrientation: Int) {
        logger.logMethod()
        // Callbacks run while this lock is held. They run over a copy of the set, so a callback
        // may add or remove callbacks.
        synchronized(pictureCallbacks) {
            pictureCallbacks.toList().forEach { pictureCallback: PictureCallback ->
                pictureCallback.onPictureTaken(image, imageOrientation)
            }
        }
    }

    override fun onAutoFocus(success: Boolean, camera: Camera) {
        if(autoFocusSoundEnabled) {
            // With autofocus sound disabled, the base handler is skipped entirely.
            super.onAutoFocus(success, camera)
        }
    }

    fun addPictureCallback(pictureCallback: PictureCallback) {
        logger.logMethod()
        synchronized(pictureCallbacks) {
            pictureCallbacks.add(pictureCallback)
        }
    }

    fun removePictureCallback(pictureCallback: PictureCallback) {
        logger.logMethod()
        synchronized(pictureCallbacks) {
            pictureCallbacks.remove(pictureCallback)
        }
    }

    fun setDefaultPictureSize(defaultPictureSize: Camera.Size?) {
        this.defaultPictureSize = defaultPictureSize
    }

    fun setDefaultPreviewSize(defaultPreviewSize: Camera.Size?) {
        this.defaultPreviewSize = defaultPreviewSize
    }

    fun setAutoFocusSound(autoFocusSoundEnabled: Boolean) {
        this.autoFocusSoundEnabled = autoFocusSoundEnabled
    }

    fun setShutterSound(shutterSoundEnabled: Boolean) {
        this.shutterSoundEnabled = shutterSoundEnabled
    }

    /**
     * Read on each useFullBleedPreview call. Defaults to FILL_IN.
     */
    var previewMode : CameraPreviewMode = CameraPreviewMode.FILL_IN
}
