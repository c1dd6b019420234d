/*
 * Builds Blob pairs of local path and asset path for a BlobType, and checks whether a type ships
 * in the app's assets. getBlobsForType takes the asset side from getRemoteFile and the local side
 * from BlobStoreStrategy. A folder type expands to one Blob per asset entry, and a single-file
 * type yields one Blob.
 */
package io.gallero.sdk.blob

import android.content.res.AssetManager
import io.gallero.sdk.connectivity.BlobsStorage
import io.gallero.sdk.entity.Blob
import io.gallero.sdk.persistence.BlobStoreStrategy
import java.io.File
import java.io.IOException

class BlobFactory(
    private val blobStoreStrategy: BlobStoreStrategy,
    private val blobsStorage: BlobsStorage,
    private val assetManager: AssetManager
) {

    @Throws(IOException::class)
    fun getBlobsForType(blobType: BlobType): Collection<Blob> {

        val remoteFile = getRemoteFile(blobType)
        val remoteDirPath = remoteFile.path
        val localFileForDataType: File =
            blobStoreStrategy.getLocalFileFor(blobType)
        // Each entry name is joined to both directories, so entry "a" under "dc_forms_models"
        // gives asset path "dc_forms_models/a" and local path "<local dir>/a". A null listing
        // yields an empty set.
        val ret: Collection<Blob> = if (blobType.isFolder) {
            val result = HashSet<Blob>()
            val fileNames = assetManager.list(remoteDirPath)
            if (null != fileNames) {
                for (filename in fileNames) {
                    val remoteFilePath = File(remoteDirPath, filename).path
                    val localFilePath =
                        File(localFileForDataType, filename).path
                    result.add(Blob(localFilePath, remoteFilePath))
                }
            }
            result
        } else {
            val localFilePath = localFileForDataType.path
            setOf(Blob(localFilePath, remoteDirPath))
        }
        return ret
    }

    /**
     * A folder type counts only if its asset directory lists at least one entry. A single file
     * must appear by name in the asset root listing. A listing IOException yields false.
     */
    fun isAvailableInAssets(blobType: BlobType): Boolean {
        try {
            if (blobType.isFolder) {
                val fileNames = assetManager.list(blobType.filename)
                return null != fileNames && !fileNames.isEmpty()
            } else {
                val fileNames = assetManager.list("")
                return null != fileNames && fileNames.contains(blobType.filename)
            }
        } catch (e: IOException) {
            return false
        }
    }

    /**
     * OCR_BLOBS takes its asset path from blobsStorage, and every other type uses its filename as
     * a path relative to the asset root.
     */
    private fun getRemoteFile(blobType: BlobType): File {
        return when (blobType) {
            BlobType.OCR_BLOBS -> {
                File(
                    blobsStorage.ocrBlobsPath().toString()
                )
            }
            else -> {
                File(blobType.filename)
            }
        }
    }
}
