package io.gallero.sdk.persistance

import android.app.Application
import android.preference.PreferenceManager
import io.gallero.sdk.util.FileUtils
import io.gallero.sdk.util.log.LoggerProvider
import java.io.File
import java.io.IOException

class IdCardFileStorage constructor(private val application: Application) {

    /**
     * Resolved again on each read. The custom path from default preferences is used when
     * ensureDirExists accepts it; otherwise "gallero-sdk" under the app files directory. Either
     * way the images go in the id_scan_results subfolder.
     */
    val idCardImagesDirectory: File
        @Throws(IOException::class)
        get() {
            val customDirectoryPath =
                    PreferenceManager.getDefaultSharedPreferences(application).getString("CUSTOM_SDK_FILES_PATH", "")
            return if (FileUtils.ensureDirExists(customDirectoryPath))
                FileUtils.getFilesDirOrShowError(customDirectoryPath, ID_SCAN_RESULT_FOLDER)
            else {
                val appFilesDirectory = FileUtils.getAppFilesDirOrShowError(application, "gallero-sdk").path
                FileUtils.getFilesDirOrShowError(appFilesDirectory, ID_SCAN_RESULT_FOLDER)
            }
        }

    /**
     * Deletes the directory's children but keeps the directory. Any exception, including a null
     * listFiles() result, is logged and swallowed.
     */
    fun cleanupIdCardImagesDirectory() {
        try {
            val uuidRknDirectory = idCardImagesDirectory
            for (child in uuidRknDirectory.listFiles()) {
                org.apache.commons.io.FileUtils.deleteQuietly(child)
            }
        } catch (e: Exception) {
            LoggerProvider.getLogger().logException(e)
        }

    }

    companion object {

        private const val ID_SCAN_RESULT_FOLDER = "id_scan_results"
    }
}
