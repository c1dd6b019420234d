package io.gallero.sdk.persistence

import android.app.Application
import android.preference.PreferenceManager
import io.gallero.sdk.util.FileUtils
import java.io.File
import java.io.IOException

/**
 * The CustomPageStorage provides a set of utility methods for page files creation.
 * It returns directories where the pages are stored per custom configured storage path.
 *
 * @property application The application the storage manager is running.
 */
class CustomPageStorage(
    val application: Application,
    val pageStorageSettings: PageStorageSettings
) : PageStorageBase(pageStorageSettings) {

    /**
     * Same folder name as InternalPageStorage; only the parent directory differs.
     */
    private val sdkImagesFolderName = "snapping_pages"

    /**
     * @return The configured path of document images as folder.
     */
    @Throws(IOException::class)
    override fun getPagesDirectory(): File {
        val prefs = PreferenceManager.getDefaultSharedPreferences(application)
        // Same preference key as the other storages; empty when unset.
        val sdkFilesExternalPath =
            prefs.getString("CUSTOM_SDK_FILES_PATH", "")
        // No fallback to internal storage: an unusable custom path fails the lookup instead of
        // silently storing pages elsewhere.
        if (FileUtils.ensureDirExists(sdkFilesExternalPath)) {
            return FileUtils.getFilesDirOrShowError(
                sdkFilesExternalPath,
                sdkImagesFolderName
            )
        } else {
            // config for custom sdk files path is not valid or not set
            throw IOException("Custom SDK files path cannot be empty.")
        }
    }
}
