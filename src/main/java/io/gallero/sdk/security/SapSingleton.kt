/*
 * Keeps one process-wide SapManager. initializeSapManager must build it before getInstance is
 * called, and both methods are synchronized so every thread sees the same instance. Building it
 * installs a license key taken from shared preferences or from the manifest meta-data.
 */
package io.gallero.sdk.security

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.preference.PreferenceManager
import io.gallero.sap.SapManager
import kotlin.jvm.Throws

object SapSingleton {

    private var instance: SapManager? = null

    @Synchronized
    @JvmStatic
    @Throws(IllegalStateException::class)
    fun getInstance(): SapManager {
        // A call made before initializeSapManager throws, because nothing here creates a manager
        // lazily.
        if (instance == null) {
            throw IllegalStateException("Gallero SDK is not initialized. Please use GalleroSDKInitializer.class for the first SDK initialization.")
        }
        return instance!!
    }

    @Synchronized
    @JvmStatic
    fun initializeSapManager(context: Context) {
        // Each call builds a new manager from the application context and replaces the previous
        // one.
        instance = initialize(context.applicationContext)
    }

    // The license key is taken from shared preferences first, then from the manifest meta-data.
    private fun initialize(context: Context): SapManager {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        var key: String? = null
        val sapManager = SapManager()
        if (preferences.contains("GALLERO_SDK_LICENSE_KEY")) {
            // Once this preference exists, the manifest is never consulted, whatever value the
            // preference holds.
            key = preferences.getString("GALLERO_SDK_LICENSE_KEY", "")
        } else {
            var metaData: Bundle? = null
            try {
                metaData = context.packageManager.getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                ).metaData
            } catch (ignored: PackageManager.NameNotFoundException) {
            }

            if (metaData != null && metaData.containsKey("GALLERO_SDK_LICENSE_KEY")) {
                key = metaData.getString("GALLERO_SDK_LICENSE_KEY")
            }
        }
        sapManager.install(context, key)
        return sapManager
    }
}
