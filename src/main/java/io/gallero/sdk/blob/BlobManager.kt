/*
 * Copies blobs from bundled assets into local storage and reports where the local copies live. A
 * blob counts as available when its local file length equals the asset stream's available() count.
 * fetch copies only when that check fails, creating the parent directory first. Blob lists come
 * from BlobFactory and local locations from BlobStoreStrategy. Most file getters throw when the
 * local file is missing, while three return the path unchecked.
 */
package io.gallero.sdk.blob

import android.content.res.AssetManager
import android.net.Uri
import io.gallero.sdk.entity.Blob
import io.gallero.sdk.entity.Language
import io.gallero.sdk.persistence.BlobStoreStrategy
import io.gallero.sdk.util.log.LoggerProvider
import java.io.File
import java.io.IOException
import java.util.EnumSet
import org.apache.commons.io.FileUtils
import org.apache.commons.io.FilenameUtils

class BlobManager(
        private val blobStoreStrategy: BlobStoreStrategy,
        private val assetManager: AssetManager,
        private val blobFactory: BlobFactory
) {

    private val logger = LoggerProvider.getLogger()

    /**
     * Returns false at the first unavailable blob and true for an empty collection. An IOException
     * from isBlobAvailable propagates rather than counting as unavailable.
     */
    @Throws(IOException::class)
    fun allBlobsAvailable(blobs: Collection<Blob>): Boolean {
        for (blob in blobs) {
            if (!isBlobAvailable(blob)) {
                return false
            }
        }
        return true
    }

    @Throws(IOException::class)
    fun isBlobAvailable(blob: Blob): Boolean {
        // The asset is opened before the local file is checked, so a missing asset throws even
        // when no local copy exists. The stream is closed in finally on every path.
        val localFile = File(blob.localPath)
        val assetStream = assetManager.open(blob.remotePath)
        try {
            return (localFile.exists()
                    //not dealing with files bigger then ~2g
                    && assetStream.available().toLong() == localFile.length()
                    )
        } finally {
            assetStream.close()
        }
    }

    /**
     * scans the OCR data directory for available blob files, returns set of {@link Language}
     */
    @get:Throws(IOException::class)
    val allLanguagesWithAvailableOcrBlobs: Set<Language> get() {
        // Each non-directory file maps to a Language by its name without extension, so
        // "eng.traineddata" is looked up as "eng". Unmatched names and a null listing are skipped,
        // so the set may be empty.
        val result = EnumSet.noneOf(Language::class.java)
        val files = blobStoreStrategy.ocrDataDirectory.listFiles()
        if (null != files) {
            for (file in files) {
                if (!file.isDirectory) {
                    val traineddataFileBasename = FilenameUtils.removeExtension(file.name)
                    val language = Language.languageByTessTag(traineddataFileBasename)
                    if (null != language) {
                        result.add(language)
                    }
                }
            }
        }
        return result
    }

    @get:Throws(IOException::class)
    val ocrBlobsDirectory: File get() {
        // The directory is created on demand, and the getter throws only when it is absent and
        // mkdirs fails.
        val rootDir = blobStoreStrategy.ocrDataDirectory
        if (!rootDir.exists() && !rootDir.mkdirs()) {
            throw IOException("Can't get OCR blobs directory")
        }
        return rootDir
    }

    @get:Throws(IOException::class)
    val banksDataFile: File get() {
        return getLocalFileStrict(BlobType.BANKS_DATA)
    }

    @get:Throws(IOException::class)
    val barcodeDetectionModelFile: File get() {
        return getLocalFileStrict(BlobType.BARCODE_DETECTION_MODEL)
    }

    @get:Throws(IOException::class)
    val barcodeBinarizationModelFile: File get() {
        return getLocalFileStrict(BlobType.BARCODE_BINARIZATION_MODEL)
    }

    @Throws(IOException::class)
    fun getBlurEstimatorModelFile(): File {
        return getLocalFileStrict(BlobType.BLUR_ESTIMATOR_MODEL)
    }

    @get:Throws(IOException::class)
    val mrzCascadeFile: File get() {
        return getLocalFileStrict(BlobType.MRZ_CASCADE)
    }

    @get:Throws(IOException::class)
    val filterPredictionModelFile: File get() {
        return getLocalFileStrict(BlobType.FILTER_PREDICTION_MODEL)
    }

    @get:Throws(IOException::class)
    val chequeDigitPredictionModelFile: File get() {
        return getLocalFileStrict(BlobType.CHEQUE_DIGIT_RECOGNITION_MODEL)
    }

    @get:Throws(IOException::class)
    val dcModelsFolderFile: File get() {
        return getLocalFileStrict(BlobType.DC_FORM_MODELS)
    }

    /**
     * Unlike the strict getters, this one and the next two return the path without checking that
     * it exists.
     */
    @get:Throws(IOException::class)
    val idCardScannerModelsFolderFile: File get() {
        return blobStoreStrategy.getLocalFileFor(BlobType.IDCARD_SCANNER_MODELS)
    }

    @get:Throws(IOException::class)
    val genericTextRecognizerModelsFolderFile: File get() {
        return blobStoreStrategy.getLocalFileFor(BlobType.GENERIC_TEXT_RECOGNIZER_MODELS)
    }

    @Throws(IOException::class)
    fun getDocumentDetectorModelFile(): File {
        return blobStoreStrategy.getLocalFileFor(BlobType.DOC_DETECTOR_MODEL)
    }

    @Throws(IOException::class)
    private fun getLocalFileStrict(blobType: BlobType): File {
        val localFile = blobStoreStrategy.getLocalFileFor(blobType)
        if (!localFile.exists()) {
            throw IOException("Can't get file for blob type: $blobType")
        }
        return localFile
    }

    @Throws(IOException::class)
    fun fetch(blob: Blob) {
        // An already matching local copy is left untouched, and otherwise the parent directory is
        // ensured before the copy.
        if (isBlobAvailable(blob)) return
        ensureDirectoryCreated(blob)
        // Only the Uri's path component reaches copyFromAssets.
        val blobUri = Uri.parse(blob.remotePath)
        copyFromAssets(blob, blobUri)
    }

    @Throws(IOException::class)
    fun forceFetch(blobType: BlobType) {
        // Every blob of the type still goes through fetch, so blobs whose size already matches are
        // skipped.
        for (blob in blobFactory.getBlobsForType(blobType)) {
            fetch(blob)
        }
    }

    @Throws(IOException::class)
    private fun copyFromAssets(blob: Blob, blobUri: Uri) {
        // Uri.path is asserted non-null, and the copy overwrites any existing local file.
        val from = assetManager.open(blobUri.path!!)
        val to = File(blob.localPath)
        FileUtils.copyInputStreamToFile(from, to)
    }

    @Throws(IOException::class)
    private fun ensureDirectoryCreated(blob: Blob) {
        // parentFile is dereferenced without a null check, so localPath must include a directory
        // part.
        val destinationDir = File(blob.localPath).parentFile
        if (!destinationDir.exists() && !destinationDir.mkdirs()) {
            throw IOException("Can't create destination directory")
        }
    }
}
