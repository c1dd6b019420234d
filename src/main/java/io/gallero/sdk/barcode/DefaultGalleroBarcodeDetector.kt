/*
 * Wraps a BarCodeScanner built from two model files behind GalleroBarcodeDetector. The constructor
 * loads both model paths from the blob manager and seeds a default format filter. Each detect call
 * then checks the enable flag and the Barcode license, passes the image and the current filter to
 * the scanner, and turns its output into BarcodeItems. The two atomic flags and the filter list
 * are shared state read on every call. The preview flag decides whether processResult runs the
 * per-input lambda that builds a Bitmap of the frame.
 */
package io.gallero.sdk.barcode

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect

import io.gallero.barcodescanner.BarCodeScanner
import io.gallero.barcodescanner.model.BarCodeScannerResult
import io.gallero.barcodescanner.model.BarCodeType
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.util.PreviewImageUtil
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider

import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

class DefaultGalleroBarcodeDetector(blobManager: BlobManager) : GalleroBarcodeDetector {

    private val logger: Logger = LoggerProvider.getLogger()

    /**
     * Built once in init from the detection and binarization model paths. High-sensitivity mode is
     * set on it directly and stays in effect for later calls.
     */
    private var scanner: BarCodeScanner
    private val sapManager: SapManager
    /**
     * Scanner-side types passed to every detect call. It starts as BarcodeFormat.COMMON_CODES and
     * setBarcodeFormatsFilter replaces it as a whole.
     */
    private val barcodeFormatsFilter = mutableListOf<BarCodeType>()

    /**
     * Read at the start of each detect call. When false, every detect method returns null before
     * the license check or the scanner runs.
     */
    private val barcodeScanEnabled = AtomicBoolean(true)
    /**
     * When true, a result with at least one code also carries a preview Bitmap of the input.
     */
    private var saveCameraPreviewFrame = AtomicBoolean(false)

    init {
        // Reading either model path may throw IOException. It is rethrown as RuntimeException, so
        // construction fails rather than leaving scanner unset.
        val models = try {
            blobManager.barcodeDetectionModelFile.path to blobManager.barcodeBinarizationModelFile.path
        } catch (e: IOException) {
            throw RuntimeException("Barcode scanner model blob is not available.")
        }

        scanner = BarCodeScanner(models.first, models.second)
        sapManager = SapSingleton.getInstance()

        // Default filter, so detection works before setBarcodeFormatsFilter is ever called.
        barcodeFormatsFilter.addAll(BarcodeFormat.COMMON_CODES.map { getCoreFormat(it) })
    }

    override fun saveCameraPreviewFrame(saveCameraPreviewFrame: Boolean) {
        this.saveCameraPreviewFrame.set(saveCameraPreviewFrame)
    }

    override fun enableBarcodeScan(barcodeScanEnabled: Boolean) {
        this.barcodeScanEnabled.set(barcodeScanEnabled)
    }

    override fun setupHighSensitivityMode(highSensitivityModeEnabled: Boolean) {
        scanner.setHighSensitivityMode(highSensitivityModeEnabled)
    }

    /**
     * Clears and refills under the instance lock that decodeWithState also holds. A
     * decodeWithState call therefore sees either the old list or the new one, never a half-filled
     * list.
     */
    @Synchronized
    override fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {
        barcodeFormatsFilter.clear()
        barcodeFormatsFilter.addAll(barcodeFormats.map { getCoreFormat(it) })
    }

    /**
     * Same as detectFromNv21 without a finder area, but serialized with the other synchronized
     * calls on this instance.
     */
    @Synchronized
    override fun decodeWithState(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): BarcodeScanningResult? {
        return detectFromNv21(nv21, width, height, frameOrientation)
    }

    @Synchronized
    override fun decodeWithState(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int,
        finderRect: Rect
    ): BarcodeScanningResult? {
        return detectFromNv21(nv21, width, height, frameOrientation, finderRect)
    }

    /**
     * Delegates with a null finderRect, which selects detectAndDecode instead of the area-limited
     * scanner call.
     */
    override fun detectFromNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): BarcodeScanningResult? {
        return detectFromNv21(nv21, width, height, frameOrientation, null)
    }

    override fun detectFromNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int,
        finderRect: Rect?
    ): BarcodeScanningResult? {
        // compareAndSet(false, false) succeeds only when the flag is false and leaves it
        // unchanged, so this acts as a read. When scanning is disabled, the method returns null.
        if (barcodeScanEnabled.compareAndSet(false, false)) {
            return null
        }

        // Null from here means the same as disabled scanning or a failed scanner run. A successful
        // scan that finds no codes returns an empty result instead.
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) {
            return null
        }

        val result = if (finderRect != null) {
            scanner.detectAndDecodeInArea(nv21, barcodeFormatsFilter, finderRect, width, height, frameOrientation)
        } else {
            scanner.detectAndDecode(nv21, barcodeFormatsFilter, width, height, frameOrientation)
        }
        // The NV21-to-Bitmap conversion is passed as a lambda, so it only runs when processResult
        // decides a preview is needed.
        return processResult(result) { PreviewImageUtil.convertNV21ToBitmap(nv21, width, height, frameOrientation) }
    }

    override fun detectFromJpeg(
        jpeg: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): BarcodeScanningResult? {
        if (barcodeScanEnabled.compareAndSet(false, false)) {
            return null
        }

        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) {
            return null
        }

        val result = scanner.detectAndDecodeJPEG(
            jpeg,
            barcodeFormatsFilter,
            width,
            height,
            frameOrientation
        )

        // The preview is the JPEG decoded at its own size. The width and height arguments are not
        // used for it.
        return processResult(result) { BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) }
    }

    override fun detectFromRgba(
        img: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): BarcodeScanningResult? {
        if (barcodeScanEnabled.compareAndSet(false, false)) {
            return null
        }

        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) {
            return null
        }

        val result = scanner.detectAndDecodeRgba(img, barcodeFormatsFilter, width, height, frameOrientation)

        // copyPixelsFromBuffer needs img to hold at least width*height*4 bytes. For example,
        // 640x480 needs 1,228,800 bytes.
        return processResult(result) {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(img))
            bitmap
        }
    }

    override fun detectFromBitmap(
        bitmap: Bitmap,
        frameOrientation: Int
    ): BarcodeScanningResult? {
        if (barcodeScanEnabled.compareAndSet(false, false)) {
            return null
        }

        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) {
            return null
        }

        val result = scanner.detectAndDecodeBitmap(bitmap, barcodeFormatsFilter, frameOrientation)
        // The preview here is the caller's own Bitmap object, not a new one.
        return processResult(result) { bitmap }
    }

    private fun processResult(
        codeScannerResult: BarCodeScannerResult?,
        createPreview: () -> Bitmap
    ): BarcodeScanningResult? {
        // Null or unsuccessful scanner output gives null. A successful run with no codes gives a
        // result with an empty list and no preview.
        if (codeScannerResult == null || !codeScannerResult.success) {
            return null
        }

        // Each detected code is mapped field by field. A null rawString becomes an empty string,
        // two BarcodeItem slots are always null, and the type goes through getAppFormat.
        val scanningResult = codeScannerResult.detectedBarCodes.map {
            BarcodeItem(
                it.rawString ?: "",
                it.rawBytes,
                null,
                getAppFormat(it.type),
                it.formattedResult,
                null,
                it.image
            )
        }

        // The preview frame is only built when requested and something was found
        return if (saveCameraPreviewFrame.get() && scanningResult.isNotEmpty()) {
            BarcodeScanningResult(scanningResult, previewFrame = createPreview())
        } else {
            BarcodeScanningResult(scanningResult)
        }
    }

    /**
     * Maps the scanner type back to the app enum. Null and any type not listed give UNKNOWN.
     */
    private fun getAppFormat(zxingBarcodeFormat: BarCodeType?): BarcodeFormat {
        if (zxingBarcodeFormat == null) {
            return BarcodeFormat.UNKNOWN
        }
        return when (zxingBarcodeFormat) {
            BarCodeType.AZTEC -> BarcodeFormat.AZTEC
            BarCodeType.CODABAR -> BarcodeFormat.CODABAR
            BarCodeType.CODE_39 -> BarcodeFormat.CODE_39
            BarCodeType.CODE_93 -> BarcodeFormat.CODE_93
            BarCodeType.CODE_128 -> BarcodeFormat.CODE_128
            BarCodeType.DATA_MATRIX -> BarcodeFormat.DATA_MATRIX
            BarCodeType.EAN_8 -> BarcodeFormat.EAN_8
            BarCodeType.EAN_13 -> BarcodeFormat.EAN_13
            BarCodeType.ITF -> BarcodeFormat.ITF
            BarCodeType.PDF_417 -> BarcodeFormat.PDF_417
            BarCodeType.QR_CODE -> BarcodeFormat.QR_CODE
            BarCodeType.RSS_14 -> BarcodeFormat.RSS_14
            BarCodeType.RSS_EXPANDED -> BarcodeFormat.RSS_EXPANDED
            BarCodeType.UPC_A -> BarcodeFormat.UPC_A
            BarCodeType.UPC_E -> BarcodeFormat.UPC_E
            BarCodeType.MSI_PLESSEY -> BarcodeFormat.MSI_PLESSEY
            else -> BarcodeFormat.UNKNOWN
        }
    }

    /**
     * Inverse of getAppFormat for the listed formats. Any other value, including UNKNOWN, becomes
     * BarCodeType.UNKNOWN, so a filter containing unmapped formats adds UNKNOWN entries rather
     * than throwing.
     */
    private fun getCoreFormat(barcodeFormat: BarcodeFormat): BarCodeType {
        return when (barcodeFormat) {
            BarcodeFormat.AZTEC -> BarCodeType.AZTEC
            BarcodeFormat.CODABAR -> BarCodeType.CODABAR
            BarcodeFormat.CODE_39 -> BarCodeType.CODE_39
            BarcodeFormat.CODE_93 -> BarCodeType.CODE_93
            BarcodeFormat.CODE_128 -> BarCodeType.CODE_128
            BarcodeFormat.DATA_MATRIX -> BarCodeType.DATA_MATRIX
            BarcodeFormat.EAN_8 -> BarCodeType.EAN_8
            BarcodeFormat.EAN_13 -> BarCodeType.EAN_13
            BarcodeFormat.ITF -> BarCodeType.ITF
            BarcodeFormat.PDF_417 -> BarCodeType.PDF_417
            BarcodeFormat.QR_CODE -> BarCodeType.QR_CODE
            BarcodeFormat.RSS_14 -> BarCodeType.RSS_14
            BarcodeFormat.RSS_EXPANDED -> BarCodeType.RSS_EXPANDED
            BarcodeFormat.UPC_A -> BarCodeType.UPC_A
            BarcodeFormat.UPC_E -> BarCodeType.UPC_E
            BarcodeFormat.MSI_PLESSEY -> BarCodeType.MSI_PLESSEY
            else -> BarCodeType.UNKNOWN
        }
    }
}
