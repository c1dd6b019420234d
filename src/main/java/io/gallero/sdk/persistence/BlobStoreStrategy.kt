/*
 * Works out where blob files are kept on disk. They go in a "binaries" folder under the custom SDK
 * files path preference when it is set, and otherwise under "gallero-sdk" in the app files
 * directory. OCR blobs sit one level deeper, in "tessdata". Each property is worked out again on
 * every read, so a changed preference applies on the next call.
 */
package io.gallero.sdk.persistence

import android.app.Application
import android.content.SharedPreferences
import io.gallero.sdk.blob.BlobType
import io.gallero.sdk.util.FileUtils
import java.io.File
import java.io.IOException

class BlobStoreStrategy(
    private val application: Application,
    private val preferences: SharedPreferences
) {

    companion object {
        const val BINARIES_DIR_NAME = "binaries"
    }

    @get:Throws(IOException::class)
    val binariesDirectory: File
        get() {
            val dirPath = preferences.getString("CUSTOM_SDK_FILES_PATH", "")!!
            // Only emptiness is checked, so a missing key gives the empty default and the app
            // files fallback.
            return if (dirPath.isNotEmpty()) {
                FileUtils.getFilesDirOrShowError(dirPath, BINARIES_DIR_NAME)
            } else {
                FileUtils.getFilesDirOrShowError(
                    FileUtils.getAppFilesDirOrShowError(application, "gallero-sdk").path,
                    BINARIES_DIR_NAME
                )
            }
        }

    @get:Throws(IOException::class)
    val ocrDataDirectory: File
        get() = org.apache.commons.io.FileUtils.getFile(binariesDirectory, "tessdata")

    /**
     * Example: an OCR blob maps to binaries/tessdata/<filename>, any other to binaries/<filename>.
     */
    @Throws(IOException::class)
    fun getLocalFileFor(blobType: BlobType): File =
        if (blobType.isOcrBlob) org.apache.commons.io.FileUtils.getFile(ocrDataDirectory, blobType.filename)
        else org.apache.commons.io.FileUtils.getFile(binariesDirectory, blobType.filename)

}
