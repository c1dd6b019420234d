// Stand-in for the scanning SDK's file chooser helper (outside code that can't be had): the file
// path behind a picked file's Uri.
package io.gallero.sdk.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object FileChooserUtils {
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getString(0)
        }
        return null
    }
}
