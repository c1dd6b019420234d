package io.gallero.sdk

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.blob.BlobFactory
import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.businesscard.BusinessCardsImageProcessor
import io.gallero.sdk.chequescanner.ChequeScanner
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.dcscanner.DCScanner
import io.gallero.sdk.docprocessing.PageProcessor
import io.gallero.sdk.filterpredictor.FilterPredictor
import io.gallero.sdk.generictext.GenericTextRecognizer
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.idcardscanner.IdCardScanner
import io.gallero.sdk.injection.AppModule
import io.gallero.sdk.injection.GalleroSdkComponent
import io.gallero.sdk.injection.SdkComponent
import io.gallero.sdk.injection.SdkModule
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.nfcscanner.passport.PassportNfcScanner
import io.gallero.sdk.ocr.OpticalCharacterRecognizer
import io.gallero.sdk.payformscanner.PayFormScanner
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.cleanup.Cleaner
import io.gallero.sdk.process.BlurEstimator
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.PDFRenderer
import io.gallero.sdk.storage.PageStorageModule
import io.gallero.sdk.textorientation.TextOrientationScanner
import io.gallero.tiffwriter.TIFFWriter

/**
 * This class is the central point of accessing the functionality of the Gallero SDK.
 */
class GalleroSDK {

    companion object {
        private var sdkComponent: SdkComponent? = null

        /**
         * Passing null makes every accessor below throw NullPointerException through !! until a
         * new GalleroSDK is constructed, which builds the component again.
         */
        protected fun setSdkComponent(sdkComponent: SdkComponent?) {
            Companion.sdkComponent = sdkComponent
        }

        /**
         * Helper method for getting the SDK component that will be used anywhere for dependency injection
         */
        protected fun getSdkComponent(): SdkComponent? {
            return sdkComponent
        }
    }


    constructor(context: Context) {

        // The component is stored in the companion object, so the first constructor call builds it
        // once per process. Later instances reuse it whatever context they are given.
        if (sdkComponent == null) {
            val sdkComponent = GalleroSdkComponent
                    .newBuilder()
                    .androidModule(AppModule(context.applicationContext as Application))
                    .sdkStorageModule(PageStorageModule(context.applicationContext as Application))
                    .galleroSdkModule(SdkModule())
                    .build()

            // The qualifier is needed because the local val of the same name shadows the companion
            // property here.
            Companion.sdkComponent = sdkComponent
        }

        // the SapManager is requested once here; the result is not used
        sdkComponent!!.sapManager()
    }

    /**
     * These casts only select the Context constructor, so all three overloads end up holding the
     * application context.
     */
    constructor(activity: Activity) : this(activity as Context)
    constructor(service: Service) : this(service as Context)
    constructor(application: Application) : this(application as Context)


    /**
     * Returns information about the current license.
     *
     * @returns the SdkLicenseInfo
     */
    val licenseInfo: SdkLicenseInfo
        get() {
            // The SapManager is asked on every read, so the result follows the current license
            // state rather than the state at construction.
            return sdkComponent!!.sapManager().licenseStatus
        }

    /**
     * @suppress
     */
    val sdkComponent: SdkComponent?
        get() {
            // The qualifier reads the companion field; an unqualified name here would call this
            // getter again and recurse.
            return Companion.sdkComponent
        }

    /**
     * Like every accessor below, this throws NullPointerException while the component is null and
     * otherwise returns what the shared component provides.
     */
    fun pageProcessor(): PageProcessor {
        return sdkComponent!!.pageProcessor()
    }

    /**
     * More configurable image processing operations.
     * @return non-null instance of [ImageProcessor]
     */
    fun imageProcessor(): ImageProcessor {
        return sdkComponent!!.imageProcessor()
    }

    fun contourDetector(): ContourDetector {
        return sdkComponent!!.contourDetector()
    }

    fun pdfRenderer(): PDFRenderer {
        return sdkComponent!!.pdfRenderer()
    }

    fun multipleObjectsDetector(): MultipleObjectsDetector {
        return sdkComponent!!.multipleObjectsDetector()
    }

    fun blurEstimator(): BlurEstimator {
        return sdkComponent!!.blurEstimator()
    }

    fun textOrientationScanner(): TextOrientationScanner {
        return sdkComponent!!.textOrientationScanner()
    }

    fun tiffWriter(): TIFFWriter {
        return sdkComponent!!.tiffWriter()
    }

    fun healthInsuranceCardScanner(): HealthInsuranceCardScanner {
        return sdkComponent!!.hicScanner()
    }

    fun mrzScanner(): MRZScanner {
        return sdkComponent!!.mrzScanner()
    }

    fun dcScanner(): DCScanner {
        return sdkComponent!!.dcScanner()
    }

    fun genericTextRecognizer(): GenericTextRecognizer {
        return sdkComponent!!.genericTextRecognizer()
    }

    fun businessCardsImageProcessor(): BusinessCardsImageProcessor {
        return sdkComponent!!.businessCardsImageProcessor()
    }

    fun filterPredictor(): FilterPredictor {
        return sdkComponent!!.filterPredictor()
    }

    fun chequeScanner(): ChequeScanner {
        return sdkComponent!!.chequeScanner()
    }

    fun idCardScanner(): IdCardScanner {
        return sdkComponent!!.idCardScanner()
    }

    fun passportNfcScanner(): PassportNfcScanner {
        return sdkComponent!!.passportNfcScanner()
    }

    fun payFormScanner() : PayFormScanner {
        return sdkComponent!!.payFormScanner()
    }

    /**
     * Returns the [BlobManager] of the SDK.
     * @return non-null instance of [BlobManager]
     */
    fun blobManager(): BlobManager {
        return sdkComponent!!.blobManger()
    }

    /**
     * Returns the [BlobFactory] of the SDK.
     * @return non-null instance of [BlobFactory]
     */
    fun blobFactory(): BlobFactory {
        return sdkComponent!!.blobFactory()
    }


    /**
     * returns an instance of [OpticalCharacterRecognizer]
     * @return non-null instance of [OpticalCharacterRecognizer]
     */
    fun ocrRecognizer(): OpticalCharacterRecognizer {
        return sdkComponent!!.ocrRecogniser()
    }

    /**
     * returns an instance of [Cleaner]
     * @return non-null instance of [Cleaner]
     */
    fun cleaner(): Cleaner {
        return sdkComponent!!.cleaner()
    }

    fun barcodeFileStorage(): BarcodeFileStorage {
        return sdkComponent!!.provideBarcodeFileStorage()
    }

    /**
     * Uses the same provider call as pageFileStorage(), so both forms return the same storage.
     */
    @Deprecated("Use GalleroSDK.pageFileStorage()", replaceWith = ReplaceWith("pageFileStorage()"))
    val pageFileStorage: PageFileStorage
        get() = sdkComponent!!.providePageFileStorage()

    fun pageFileStorage(): PageFileStorage {
        return sdkComponent!!.providePageFileStorage()
    }

    fun barcodeDetector(): GalleroBarcodeDetector {
        return sdkComponent!!.barcodeDetector()
    }

    /**
     * Checks if the license is active.
     * @return [Boolean] true if license is active, false otherwise
     */
    @Deprecated(message = "use [licenseInfo.isValid]", replaceWith = ReplaceWith("licenseInfo.isValid"))
    val isLicenseActive: Boolean
        get() = sdkComponent!!.sapManager().isLicenseActive

    /**
     * Checks if the license is active.
     * @return [Boolean] true if license is active, false otherwise
     */
    @Deprecated(message = "use [licenseInfo.isValid]", replaceWith = ReplaceWith("licenseInfo.isValid"))
    val isLicenseValid: Boolean
        get() = sdkComponent!!.sapManager().isLicenseActive
}
