/*
 * Reads the OCR blobs location from the preferences once, at construction, falling back to
 * "ocr_blobs", and returns it as a Uri; later preference changes are not picked up.
 */
package io.gallero.sdk.connectivity

import android.content.SharedPreferences
import android.net.Uri

class BlobsStorage(preferences: SharedPreferences) {
    private val tessDataFolder: Uri

    init {
        tessDataFolder = Uri.parse(
                preferences.getString("GALLERO_SDK_OCR_BLOBS_PATH", "ocr_blobs"))
    }

    fun ocrBlobsPath(): Uri {
        return tessDataFolder
    }
}
