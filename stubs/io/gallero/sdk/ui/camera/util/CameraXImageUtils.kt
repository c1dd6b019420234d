// Stand-in for the scanning SDK's CameraX image helper (outside code that can't be had): a captured
// image as JPEG bytes, a JPEG as it is and a YUV_420_888 image encoded through NV21, cropped to its
// crop rectangle.
package io.gallero.sdk.ui.camera.util

import android.graphics.ImageFormat
import android.graphics.YuvImage
import androidx.camera.core.ImageProxy
import java.io.ByteArrayOutputStream

object CameraXImageUtils {

    @JvmStatic
    @Throws(CodecFailedException::class)
    fun imageToJpegByteArray(image: ImageProxy): ByteArray? = when (image.format) {
        ImageFormat.JPEG -> image.planes[0].buffer.let { buffer ->
            buffer.rewind()
            ByteArray(buffer.remaining()).also { buffer.get(it) }
        }
        ImageFormat.YUV_420_888 -> ByteArrayOutputStream().use { out ->
            val nv21 = PreviewImageUtil.convertYUV420toNV21(image)
            val encoded = YuvImage(nv21, ImageFormat.NV21, image.width, image.height, null)
                .compressToJpeg(image.cropRect, 100, out)
            if (!encoded) throw CodecFailedException("Encode bitmap failed.", CodecFailedException.FailureType.ENCODE_FAILED)
            out.toByteArray()
        }
        else -> throw CodecFailedException("Image format ${image.format} is not supported.", CodecFailedException.FailureType.UNKNOWN)
    }

    class CodecFailedException(message: String, val failureType: FailureType) : Exception(message) {
        enum class FailureType {
            ENCODE_FAILED,
            DECODE_FAILED,
            UNKNOWN
        }
    }
}
