/*
 * Wraps a JNI barcode engine. The constructor hands two model file paths to native code. Each
 * public detectAndDecode variant forwards one image buffer and the wanted barcode types to its
 * matching external recognize function. Before that call, the list of BarCodeType values becomes
 * an IntArray of native codes through barCodeTypeToNativeValue. That table must stay in step with
 * typeFromInt in BarCodeItem, which maps codes in results back to types. Every variant returns the
 * BarCodeScannerResult built on the native side, and setHighSensitivityMode passes its flag
 * straight through.
 */
package io.gallero.barcodescanner

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.barcodescanner.model.BarCodeScannerResult
import io.gallero.barcodescanner.model.BarCodeType

class BarCodeScanner(detectionModelPath: String, binarizationModelPath: String) {

    /**
     * Native initialization runs once per instance during construction, so the model paths are
     * handed over before any recognize call on this object.
     */
    init {
        ctor(detectionModelPath, binarizationModelPath)
    }

    fun detectAndDecode(
        nv21: ByteArray,
        barcodeTypes: List<BarCodeType>,
        width: Int,
        height: Int,
        orientation: Int
    ): BarCodeScannerResult {
        // Width, height and orientation pass through unchanged; only the type list is converted.
        return recognize(nv21, barcodesListToIntegerArray(barcodeTypes), width, height, orientation)
    }

    fun detectAndDecodeInArea(
        nv21: ByteArray,
        barcodeTypes: List<BarCodeType>,
        areaRect: Rect,
        width: Int,
        height: Int,
        orientation: Int
    ): BarCodeScannerResult {
        // The Rect is flattened into left, top, width and height, so Rect(10, 20, 110, 70) is sent
        // as 10, 20, 100, 50.
        return recognizeInArea(
            nv21,
            barcodesListToIntegerArray(barcodeTypes),
            width,
            height,
            areaRect.left,
            areaRect.top,
            areaRect.width(),
            areaRect.height(),
            orientation
        )
    }

    fun detectAndDecodeBGR(
        bgr: ByteArray,
        barcodeTypes: List<BarCodeType>,
        width: Int,
        height: Int,
        orientation: Int
    ): BarCodeScannerResult {
        return recognizeBGR(bgr, barcodesListToIntegerArray(barcodeTypes), width, height, orientation)
    }

    fun detectAndDecodeRgba(
        img: ByteArray,
        barcodeTypes: List<BarCodeType>,
        width: Int,
        height: Int,
        orientation: Int
    ): BarCodeScannerResult {
        return recognizeRGBA(img, barcodesListToIntegerArray(barcodeTypes), width, height, orientation)
    }

    fun detectAndDecodeJPEG(
        jpeg: ByteArray,
        barcodeTypes: List<BarCodeType>,
        width: Int,
        height: Int,
        orientation: Int
    ): BarCodeScannerResult {
        return recognizeJPEG(jpeg, barcodesListToIntegerArray(barcodeTypes), width, height, orientation)
    }

    fun detectAndDecodeBitmap(
        bitmap: Bitmap,
        barcodeTypes: List<BarCodeType>,
        orientation: Int
    ): BarCodeScannerResult {
        // Unlike the byte-array variants, no width or height is passed, only the Bitmap, the type
        // codes and the orientation.
        return recognizeBitmap(bitmap, barcodesListToIntegerArray(barcodeTypes), orientation)
    }

    fun setHighSensitivityMode(enableHighSensitivityMode: Boolean) {
        turnOnHighSensitivityMode(enableHighSensitivityMode)
    }

    /**
     * Translates a type into the integer the native side expects, and codes 9 and 16 are never
     * produced. Any type not listed, including UNKNOWN, falls into the else branch and becomes 18,
     * which typeFromInt reads back as UNKNOWN.
     */
    private fun barCodeTypeToNativeValue(type: BarCodeType): Int {
        return when (type) {
            BarCodeType.AZTEC -> 0
            BarCodeType.CODABAR -> 1
            BarCodeType.CODE_39 -> 2
            BarCodeType.CODE_93 -> 3
            BarCodeType.CODE_128 -> 4
            BarCodeType.DATA_MATRIX -> 5
            BarCodeType.EAN_8 -> 6
            BarCodeType.EAN_13 -> 7
            BarCodeType.ITF -> 8
            BarCodeType.PDF_417 -> 10
            BarCodeType.QR_CODE -> 11
            BarCodeType.RSS_14 -> 12
            BarCodeType.RSS_EXPANDED -> 13
            BarCodeType.UPC_A -> 14
            BarCodeType.UPC_E -> 15
            BarCodeType.MSI_PLESSEY -> 17
            else -> 18
        }
    }

    /**
     * Keeps list order and duplicates, one code per entry, so [QR_CODE, EAN_13] becomes [11, 7].
     * An empty list yields an empty array, which is still passed to native code.
     */
    private fun barcodesListToIntegerArray(barcodeTypes: List<BarCodeType>): IntArray {
        val barcodesArray = IntArray(barcodeTypes.size)
        for (i in barcodeTypes.indices) {
            barcodesArray[i] = barCodeTypeToNativeValue(barcodeTypes[i])
        }
        return barcodesArray
    }

    /**
     * Implemented in native code through JNI, so renaming these methods or moving the class breaks
     * the binding to their native implementations.
     */
    private external fun ctor(detectionModelPath: String, binarizationModelPath: String)
    private external fun recognize(
        nv21: ByteArray,
        barcodeTypes: IntArray,
        width: Int,
        height: Int,
        orientation: Int
    ): BarCodeScannerResult

    private external fun recognizeInArea(
        nv21: ByteArray,
        barcodeTypes: IntArray,
        width: Int,
        height: Int,
        areaLeft: Int,
        areaTop: Int,
        areaWidth: Int,
        areaHeight: Int,
        orientation: Int
    ): BarCodeScannerResult

    private external fun recognizeBGR(
        nv21: ByteArray,
        barcodeTypes: IntArray,
        width: Int,
        height: Int,
        orientation: Int
    ): BarCodeScannerResult

    private external fun recognizeRGBA(
        img: ByteArray,
        barcodeTypes: IntArray,
        width: Int,
        height: Int,
        orientation: Int
    ): BarCodeScannerResult

    private external fun recognizeJPEG(
        jpeg: ByteArray,
        barcodeTypes: IntArray,
        width: Int,
        height: Int,
        orientation: Int
    ): BarCodeScannerResult

    private external fun recognizeBitmap(
        bitmap: Bitmap,
        barcodeTypes: IntArray,
        orientation: Int
    ): BarCodeScannerResult

    private external fun turnOnHighSensitivityMode(enableHighSensitivityMode: Boolean)

}
