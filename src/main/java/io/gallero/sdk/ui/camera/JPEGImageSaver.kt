/*
 * Encodes a CameraX image into a JPEG byte array and reports the result through a callback. run
 * converts the image inside use, so the ImageProxy is closed whether or not encoding succeeds.
 * Failures are then mapped to a SaveError with a message. Both success and error are delivered by
 * posting to the supplied executor, so the callback runs there rather than on the thread that
 * called run.
 */
package io.gallero.sdk.ui.camera

import androidx.camera.core.ImageProxy
import io.gallero.sdk.ui.camera.util.CameraXImageUtils
import java.io.IOException
import java.util.concurrent.Executor

class JPEGImageSaver(
    private val image: ImageProxy, private val executor: Executor, val callback: OnImageProcessedCallback
) : Runnable {


    enum class SaveError {
        FILE_IO_FAILED,
        ENCODE_FAILED,
        CROP_FAILED,
        UNKNOWN
    }

    interface OnImageProcessedCallback {
        fun onImageSaved(outputImage: ByteArray?, rotationDegrees: Int)
        
        fun onError(saveError: SaveError?, message: String?, cause: Throwable?) 
    }

    override fun run() {
        var photoByteArray: ByteArray? = null
        var saveError: SaveError? = null
        var message: String? = null
        var cause: Exception? = null
        // Only IOException and codec failures are caught; any other exception leaves run without
        // calling the callback.
        try {
            image.use { mImage ->
                photoByteArray = CameraXImageUtils.imageToJpegByteArray(mImage)
            }
        } catch (e: IOException) {
            saveError = SaveError.FILE_IO_FAILED
            message = "Failed to write or close the file"
            cause = e
        } catch (e: CameraXImageUtils.CodecFailedException) {
            // Codec failures map by type: a decode failure is reported as CROP_FAILED, and an
            // unknown or any other type becomes UNKNOWN.
            when (e.failureType) {
                CameraXImageUtils.CodecFailedException.FailureType.ENCODE_FAILED -> {
                    saveError = SaveError.ENCODE_FAILED
                    message = "Failed to encode mImage"
                }
                CameraXImageUtils.CodecFailedException.FailureType.DECODE_FAILED -> {
                    saveError = SaveError.CROP_FAILED
                    message = "Failed to crop mImage"
                }
                CameraXImageUtils.CodecFailedException.FailureType.UNKNOWN -> {
                    saveError = SaveError.UNKNOWN
                    message = "Failed to transcode mImage"
                }
                else -> {
                    saveError = SaveError.UNKNOWN
                    message = "Failed to transcode mImage"
                }
            }
            cause = e
        }
        // An error takes priority. If no error was recorded and no bytes were produced, neither
        // callback fires.
        if (saveError != null) {
            postError(saveError, message, cause)
        } else {
            if (photoByteArray != null) {
                val imageInfo = image.imageInfo
                postSuccess(photoByteArray!!, imageInfo.rotationDegrees)
            }
        }
    }

    private fun postSuccess(jpegImage: ByteArray, rotationDegrees: Int) {
        executor.execute { callback.onImageSaved(jpegImage, rotationDegrees) }
    }

    private fun postError(saveError: SaveError, message: String?, cause: Throwable?) {
        executor.execute { callback.onError(saveError, message, cause) }
    }
}
