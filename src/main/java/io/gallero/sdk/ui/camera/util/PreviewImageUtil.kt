/*
 * Turns CameraX YUV_420 frames into Bitmaps in two steps: convertYUV420toNV21 copies the crop
 * rectangle of the three planes into one NV21 array, and convertNV21ToBitmap encodes that array as
 * JPEG, decodes it and rotates it if asked. The two methods share no state, so the caller chains
 * them and passes the crop width and height on to the second.
 */
package io.gallero.sdk.ui.camera.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import androidx.camera.core.ImageProxy
import java.io.ByteArrayOutputStream
import kotlin.io.use

object PreviewImageUtil {
    /**
     * Converts NV21 bytes array to Bitmap
     *
     * @param  nv21Image  Raw NV21 image bytes
     * @param  imageWidth  Image width
     * @param  imageHeight  Image height
     * @param  imageOrientation  Image Rotation angle
     * @return Bitmap
     */
    @JvmStatic
    fun convertNV21ToBitmap(
        nv21Image: ByteArray,
        imageWidth: Int,
        imageHeight: Int,
        imageOrientation: Int = 0
    ): Bitmap {
        // The JPEG round trip at quality 100 is how the NV21 bytes become decodable by
        // BitmapFactory; use closes the stream after the return.
        ByteArrayOutputStream().use {
            val image = YuvImage(nv21Image, ImageFormat.NV21, imageWidth, imageHeight, null)
            image.compressToJpeg(Rect(0, 0, imageWidth, imageHeight), 100, it)
            var decodedImage = BitmapFactory.decodeByteArray(it.toByteArray(), 0, it.size())
            if (imageOrientation != 0) {
                val matrix = Matrix().apply {
                    postRotate(imageOrientation.toFloat())
                }
                // The rotation covers the whole bitmap, so at 90 or 270 degrees a 640x480 source
                // gives a 480x640 result.
                decodedImage = Bitmap.createBitmap(
                    decodedImage,
                    0,
                    0,
                    imageWidth,
                    imageHeight,
                    matrix,
                    false
                )
            }
            return decodedImage
        }
    }

    /**
     * Converts YUV_420 plane ImageProxy instance to bytes array in NV21 format
     *
     * @param  image  ImageProxy instance
     * @return bytes array in NV21 format
     */
    @JvmStatic
    fun convertYUV420toNV21(image: ImageProxy): ByteArray {
        //get cropped image
        val crop = image.cropRect
        val format = image.format
        val width = crop.width()
        val height = crop.height()
        val planes = image.planes
        // The size follows the format's bits per pixel, which is 12 for YUV_420_888, so a 640x480
        // crop needs 640*480*12/8 = 460800 bytes: a Y block, then interleaved chroma.
        val data = ByteArray(width * height * ImageFormat.getBitsPerPixel(format) / 8)
        val rowData = ByteArray(planes[0].rowStride)

        var channelOffset = 0
        var outputStride = 1
        //loop through each plane and get y,u,v data
        for (i in planes.indices) {
            when (i) {
                0 -> {
                    //Y channel
                    channelOffset = 0
                    outputStride = 1
                }
                // In NV21 the chroma follows the Y block as V,U pairs, so U starts one byte after
                // V and each chroma plane writes every second byte.
                1 -> {
                    //U channel
                    channelOffset = width * height + 1
                    outputStride = 2
                }
                2 -> {
                    //V channel
                    channelOffset = width * height
                    outputStride = 2
                }
            }
            val buffer = planes[i].buffer
            val rowStride = planes[i].rowStride
            val pixelStride = planes[i].pixelStride
            // Chroma planes are halved in both directions, so their crop origin and size are
            // shifted right by one.
            val shift = if (i == 0) 0 else 1
            val w = width shr shift
            val h = height shr shift
            buffer.position(rowStride * (crop.top shr shift) + pixelStride * (crop.left shr shift))
            for (row in 0 until h) {
                var length: Int
                if (pixelStride == 1 && outputStride == 1) {
                    length = w
                    buffer[data, channelOffset, length]
                    channelOffset += length
                } else {
                    // Reading only up to the last sampled byte keeps the final row inside the
                    // buffer; with pixelStride 2 and w 320 that is 639 bytes.
                    length = (w - 1) * pixelStride + 1
                    buffer[rowData, 0, length]
                    for (col in 0 until w) {
                        data[channelOffset] = rowData[col * pixelStride]
                        channelOffset += outputStride
                    }
                }
                // Skips the row padding, except after the last row, where the buffer may end.
                if (row < h - 1) {
                    buffer.position(buffer.position() + rowStride - length)
                }
            }
        }
        return data
    }
}
