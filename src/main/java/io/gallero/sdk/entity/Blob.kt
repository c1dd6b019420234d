/*
 * Holds a local path and a remote path as one value: two Blobs are equal only when both paths
 * match, and the hash combines both paths to agree with that.
 */
package io.gallero.sdk.entity

class Blob(val localPath: String, val remotePath: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Blob) return false

        return localPath == other.localPath &&
                remotePath == other.remotePath
    }

    override fun hashCode(): Int {
        return localPath.hashCode() * 31 + remotePath.hashCode()
    }

    override fun toString(): String {
        return "Blob{localPath='$localPath', remotePath='$remotePath'}"
    }
}
