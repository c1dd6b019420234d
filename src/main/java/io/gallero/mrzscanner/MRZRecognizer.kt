/*
 * Exposes native machine-readable-zone recognition for several image sources: NV21 frames, BGR
 * buffers, JPEG bytes and Bitmaps. It can also parse an MRZ string that has already been read. The
 * init block passes the tess data path and the cascade file path to native setup during
 * construction. Each public method only forwards to an external function, and every path returns
 * the same MRZRecognitionResult type. The area variants unpack an android.graphics.Rect into left,
 * top, width and height integers, because the external functions take plain ints.
 */
package io.gallero.mrzscanner

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.mrzscanner.model.MRZRecognitionResult

class MRZRecognizer(tessDataPath: String, cascadeFilePath: String) {
    init {
        ctor(tessDataPath, cascadeFilePath)
    }

    /**
     * The buffer is nullable and is passed through with no null check on the Kotlin side.
     */
    fun recognizeMRZ(
        nv21: ByteArray?, width: Int, height: Int, orientation: Int
    ): MRZRecognitionResult {
        return recognize(nv21, width, height, orientation)
    }

    fun recognizeMRZBGR(
        bgr: ByteArray?, width: Int, height: Int, orientation: Int
    ): MRZRecognitionResult {
        return recognizeBGR(bgr, width, height, orientation)
    }

    fun recognizeMRZJPEG(
        jpeg: ByteArray?, width: Int, height: Int, orientation: Int
    ): MRZRecognitionResult {
        return recognizeJPEG(jpeg, width, height, orientation)
    }

    fun recognizeMRZInAreaJPEG(
        jpeg: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int,
        areaRect: Rect,
        detectMRZ: Boolean
    ): MRZRecognitionResult {
        // Rect.width() is right minus left and height() is bottom minus top. For example,
        // Rect(100, 200, 500, 300) is sent as left 100, top 200, width 400, height 100.
        return recognizeInAreaJPEG(
            jpeg,
            width,
            height,
            orientation,
            areaRect.left,
            areaRect.top,
            areaRect.width(),
            areaRect.height(),
            detectMRZ
        )
    }

    fun recognizeMRZBitmap(
        bitmap: Bitmap?, orientation: Int
    ): MRZRecognitionResult {
        return recognizeBitmap(bitmap, orientation)
    }

    /**
     * This public method and the private external function share a name. Kotlin tells them apart
     * by their parameter lists: a Rect plus a Boolean here, against four ints plus a Boolean
     * below.
     */
    fun recognizeInAreaNV21(
        nv21: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int,
        areaRect: Rect,
        detectMRZ: Boolean
    ): MRZRecognitionResult {
        return recognizeInAreaNV21(
            nv21,
            width,
            height,
            orientation,
            areaRect.left,
            areaRect.top,
            areaRect.width(),
            areaRect.height(),
            detectMRZ
        )
    }

    /**
     * Sends text straight to the native parser and skips all image handling. The result type is
     * the same as the one the image paths return.
     */
    fun parseMRZString(mrzString: String): MRZRecognitionResult =
        parseStringNative(mrzString)

    /**
     * Receives the constructor arguments in their original order: tess data path first, then the
     * cascade file path.
     */
    private external fun ctor(dataFilePath: String, haarCascadeFilePath: String)

    private external fun recognize(
        nv21: ByteArray?,
        imageWidth: Int,
        imageHeight: Int,
        imageOrientation: Int
    ): MRZRecognitionResult

    private external fun recognizeBGR(
        bgr: ByteArray?,
        imageWidth: Int,
        imageHeight: Int,
        imageOrientation: Int
    ): MRZRecognitionResult

    private external fun recognizeJPEG(
        jpeg: ByteArray?,
        imageWidth: Int,
        imageHeight: Int,
        imageOrientation: Int
    ): MRZRecognitionResult

    private external fun recognizeInAreaJPEG(
        jpeg: ByteArray?,
        imageWidth: Int,
        imageHeight: Int,
        imageOrientation: Int,
        areaLeft: Int,
        areaTop: Int,
        areaWidth: Int,
        areaHeight: Int,
        detectMRZ: Boolean
    ): MRZRecognitionResult

    private external fun recognizeBitmap(
        bitmap: Bitmap?,
        imageOrientation: Int
    ): MRZRecognitionResult

    private external fun recognizeInAreaNV21(
        nv21: ByteArray?,
        imageWidth: Int,
        imageHeight: Int,
        imageOrientation: Int,
        areaLeft: Int,
        areaTop: Int,
        areaWidth: Int,
        areaHeight: Int,
        detectMRZ: Boolean
    ): MRZRecognitionResult

    private external fun parseStringNative(mrzString: String): MRZRecognitionResult
}
