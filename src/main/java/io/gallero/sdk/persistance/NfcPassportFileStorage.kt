package io.gallero.sdk.persistance

import android.app.Application
import android.preference.PreferenceManager
import io.gallero.sdk.util.FileUtils
import io.gallero.sdk.util.log.LoggerProvider
import java.io.File
import java.io.IOException

class NfcPassportFileStorage constructor(private val application: Application) {

    /**
     * Resolved again on each read. The custom path from default preferences is used when
     * ensureDirExists accepts it; otherwise "gallero-sdk" under the app files directory. Either
     * way the images go in the nfc_passport_scan_results subfolder.
     */
    val nfcPassportImagesDirectory: File
        @Throws(IOException::class)
        get() {
            val customDirectoryPath =
                    PreferenceManager.getDefaultSharedPreferences(application).getString("CUSTOM_SDK_FILES_PATH", "")
            return if (FileUtils.ensureDirExists(customDirectoryPath))
                FileUtils.getFilesDirOrShowError(customDirectoryPath, NFC_PASSPORT_SCAN_RESULT_FOLDER)
            else {
                val appFilesDirectory = FileUtils.getAppFilesDirOrShowError(application, "gallero-sdk").path
                FileUtils.getFilesDirOrShowError(appFilesDirectory, NFC_PASSPORT_SCAN_RESULT_FOLDER)
            }
        }

    /**
     * Deletes the directory's children but keeps the directory. Per-file failures are ignored, and
     * any exception, including a null listFiles() result, is logged and swallowed.
     */
    fun cleanupNfcPassportImagesDirectory() {
        try {
            val nfcPassportDirectory = nfcPassportImagesDirectory
            for (child in nfcPassportDirectory.listFiles()) {
                org.apache.commons.io.FileUtils.deleteQuietly(child)
            }
        } catch (e: Exception) {
            LoggerProvider.getLogger().logException(e)
        }

    }

    companion object {

        private const val NFC_PASSPORT_SCAN_RESULT_FOLDER = "nfc_passport_scan_results"
    }
}
