package io.gallero.sdk.persistence

import android.app.Application
import io.gallero.sdk.util.FileUtils
import java.io.File
import java.io.IOException

/**
 * The InternalPageStorage provides a set of utility methods for page files creation.
 * It returns directories where the pages are stored per internal storage path.
 *
 * @property application The application the storage manager is running.
 */
class InternalPageStorage(
    val application: Application,
    val pageStorageSettings: PageStorageSettings
) : PageStorageBase(pageStorageSettings) {

    // use internal folder
    private val sdkPagesFolderName = "snapping_pages"

    /**
     * @return The configured path of document images as folder.
     */
    @Throws(IOException::class)
    override fun getPagesDirectory(): File {
        // Always resolves to "gallero-sdk/snapping_pages" under the app files directory and
        // ignores the custom path preference, so it needs no configuration.
        return FileUtils.getFilesDirOrShowError(
            FileUtils.getAppFilesDirOrShowError(application, "gallero-sdk")
                .path, sdkPagesFolderName
        )
    }
}
