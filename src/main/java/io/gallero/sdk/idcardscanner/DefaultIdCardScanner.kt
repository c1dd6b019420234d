/*
 * Implements IdCardScanner by delegating every scan to one NativeIdCardScanner, which is built at
 * construction from two model directories supplied by the BlobManager. Each native result then
 * passes through mapIdCardScannerResultJniToSdk to become the SDK result type.
 */
package io.gallero.sdk.idcardscanner

import android.graphics.Bitmap
import android.graphics.Rect

import io.gallero.idcardscanner.NativeIdCardScanner
import io.gallero.sdk.blob.BlobManager

import java.io.IOException

internal class DefaultIdCardScanner(blobManager: BlobManager) : IdCardScanner {

    private val nativeIdCardScanner: NativeIdCardScanner

    init {
        // If either directory lookup throws an IOException, it is rethrown as a RuntimeException.
        // Construction then fails, and no scanner is ever returned without its model paths.
        val blobPath = try {
            blobManager.idCardScannerModelsFolderFile.path
        } catch (e: IOException) {
            throw RuntimeException("IdCard scanner trained data is not available.")
        }
        val ocrBlobPath = try {
            blobManager.ocrBlobsDirectory.path
        } catch (e: IOException) {
            throw RuntimeException("OCR trained data is not available.")
        }
        // The native scanner is created only after both paths have resolved, and this one instance
        // serves every scan call for the lifetime of this object.
        nativeIdCardScanner = NativeIdCardScanner(blobPath, ocrBlobPath)
    }

    override fun scanBitmap(
        bitmap: Bitmap,
        shouldRecognize: Boolean
    ): IdScanResult? = mapIdCardScannerResultJniToSdk(
        nativeIdCardScanner.scanBitmap(bitmap, shouldRecognize)
    )

    override fun scanJpeg(
        jpeg: ByteArray,
        shouldRecognize: Boolean
    ): IdScanResult? = mapIdCardScannerResultJniToSdk(
        nativeIdCardScanner.scanJpeg(jpeg, shouldRecognize)
    )

    /**
     * All arguments pass through unchanged, including a null finderRect.
     */
    override fun scanNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect?,
        shouldRecognize: Boolean
    ): IdScanResult? = mapIdCardScannerResultJniToSdk(
        nativeIdCardScanner.scanNv21(nv21, width, height, orientation, finderRect, shouldRecognize)
    )
}
