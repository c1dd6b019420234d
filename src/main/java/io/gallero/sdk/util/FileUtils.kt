package io.gallero.sdk.util

import android.content.Context
import android.os.Environment
import android.text.TextUtils

import java.io.File
import java.io.IOException
import java.util.regex.Pattern

object FileUtils {

    /**
     * One character class, so a single match anywhere in the name rejects it.
     */
    private const val FILE_NAME_EXCEPTIONS_REGULAR_EXPRESSION = "[\\\\|?*<\\\">+\\[\\]/':]"
    private val FILE_NAME_ANTIPATTERN = Pattern.compile(FILE_NAME_EXCEPTIONS_REGULAR_EXPRESSION, Pattern.CASE_INSENSITIVE)
    private const val MAX_FILE_NAME_LENGTH = 250

    const val GALLERO_SDK_FILES_DIR = "gallero-sdk"

    /**
     * Checks for illegal characters and max length.
     *
     * The following characters are considered illegal: '\', '|', '?', '*', '<', '>', '+', '/', '"', ':', ''', '[', ']'
     * <p>
     * Maximum allowed number of symbols (including extension): 250
     */
    @JvmStatic
    fun isFileNameSafe(name: CharSequence): Boolean {
        // Empty names, and names over 250 characters with the extension counted, fail before the
        // pattern runs. Exactly 250 passes.
        return if (TextUtils.isEmpty(name) || name.length > MAX_FILE_NAME_LENGTH) {
            false
        } else !FILE_NAME_ANTIPATTERN.matcher(name).find()
    }

    /**
     * Creates external directory.
     *
     * @param context application context
     * @param directoryName external directory name
     * @return external directory
     * @throws IOException if can't get or create external directory
     * @see IOException
     */
    @Throws(IOException::class)
    @JvmStatic
    fun getExternalFilesDirOrShowError(context: Context, directoryName: String?): File {
        val externalFilesDirectory = try {
            // A NullPointerException here is handled like a null result, so both end in
            // IOException.
            context.getExternalFilesDir(null)
        } catch(nullPointerException: NullPointerException) {
            null
        }
        return externalFilesDirectory?.let {
            File(it, directoryName).run {
                // An existing path is returned as it is. mkdirs also creates missing parents, and
                // a false result becomes IOException.
                if (!exists() && !mkdirs()) {
                    fail()
                } else this
            }
        } ?: fail()
    }


    /**
     * Same create-or-fail rule as the other methods, but rooted at shared storage and needing no
     * Context.
     */
    @Suppress("DEPRECATION")
    @Throws(IOException::class)
    @JvmStatic
    fun getExternalStorageDirOrShowError(directoryName: String?): File {
        return Environment.getExternalStorageDirectory()?.let {
            File(it, directoryName).run {
                if (!exists() && !mkdirs()) {
                    fail()
                } else this
            }
        } ?: fail()
    }

    /**
     * Creates internal directory.
     *
     * @param context application context
     * @param directoryName internal directory name
     * @return internal directory
     * @throws IOException if can't get or create internal directory
     * @see IOException
     */
    @Throws(IOException::class)
    @JvmStatic
    fun getAppFilesDirOrShowError(context: Context, directoryName: String?): File {
        val appFilesDirectory = try {
            context.filesDir
        } catch(nullPointerException: NullPointerException) {
            null
        }
        return appFilesDirectory?.let {
            File(it, directoryName).run {
                if (!exists() && !mkdirs()) {
                    fail()
                } else this
            }
        } ?: fail()
    }

    /**
     * Creates external cache directory.
     *
     * @param context application context
     * @param directoryName external cache directory name
     * @return external directory
     * @throws IOException if can't get or create external directory
     * @see IOException
     */
    @Throws(IOException::class)
    @JvmStatic
    fun getExternalCacheDirOrShowError(context: Context, directoryName: String?): File {
        // A null external cache directory, as when storage is unmounted, becomes IOException.
        return context.externalCacheDir?.let {
            File(it, directoryName).run {
                if (!exists() && !mkdirs()) {
                    fail()
                } else this
            }
        } ?: fail()
    }

    @JvmStatic
    fun ensureDirExists(directoryPath: String?): Boolean {
        // A null or empty path returns false without touching the file system. True means the
        // directory existed or was created.
        if (TextUtils.isEmpty(directoryPath)) return false
        val dir = File(directoryPath)
        return dir.exists() || dir.mkdirs()
    }

    @Throws(IOException::class)
    @JvmStatic
    fun getFilesDirOrShowError(parentDirPath: String?, directoryName: String?): File {
        // A null parentDirPath or directoryName makes File throw NullPointerException, not
        // IOException.
        return File(parentDirPath).run {
            File(this, directoryName).run {
                if (!exists() && !mkdirs()) {
                    fail()
                } else this
            }
        }
    }

    @Throws(IOException::class)
    private fun fail(): File {
        throw IOException("can't get external directory")
    }
}
