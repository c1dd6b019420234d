package io.gallero.sdk.persistence

import android.app.Application
import android.content.Context
import android.preference.PreferenceManager
import io.gallero.sdk.util.FileUtils
import io.gallero.sdk.util.log.LoggerProvider
import java.io.File
import java.io.IOException

/**
 * The BarcodeFileStorage returns directories
 * where the barcode images are stored.
 *
 * @property application The application the storage manager is running.
 */
class BarcodeFileStorage(val application: Application) {
    /**
     * Same folder name under either parent, so only the parent directory depends on the custom
     * path preference.
     */
    private val sdkBarcodeImagesFolderName = "barcode_images"

    /**
     * @return The configured path of the barcode images as folder.
     */
    @get:Throws(IOException::class)
    val barcodeImagesDirectory: File
        get() {
            // use barcode subfolder
            val prefs = PreferenceManager.getDefaultSharedPreferences(this.application as Context)
            // Returns the empty string when no custom path has been configured.
            val sdkFilesExternalPath =
                prefs.getString("CUSTOM_SDK_FILES_PATH", "")
            var dir: File?
            if (FileUtils.ensureDirExists(sdkFilesExternalPath)) {
                dir = FileUtils.getFilesDirOrShowError(
                    sdkFilesExternalPath,
                    sdkBarcodeImagesFolderName
                )
            } else {
                // Falls back to "gallero-sdk" under the app files directory when ensureDirExists
                // rejects the custom path.
                dir = FileUtils.getFilesDirOrShowError(
                    FileUtils.getAppFilesDirOrShowError(this.application as Context, "gallero-sdk").path,
                    sdkBarcodeImagesFolderName
                )
            }
            return dir
        }

    /**
     * Cleanup directory for barcode images. For any error case it will return silently and log the error.
     */
    fun cleanupBarcodeImagesDirectory() {
        val directory: File

        // Every failure, including resolving the directory itself, is logged and swallowed, so
        // callers never receive an exception.
        try {
            directory = this.barcodeImagesDirectory
            val files = directory.listFiles()
            // Only the children are deleted; the directory itself stays. deleteQuietly removes
            // subdirectories recursively and ignores per-file errors.
            for (file in files) {
                org.apache.commons.io.FileUtils.deleteQuietly(file)
            }
        } catch (e: Exception) {
            LoggerProvider.getLogger().logException(e)
            return
        }

    }
}
