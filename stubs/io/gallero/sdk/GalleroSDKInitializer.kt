// Stand-in for the scanning SDK's initializer (outside code that can't be had). It sets the SDK's
// logging, stores the licence key where SapSingleton reads it, loads the stand-in native library
// (stubs/native, built by the build), installs the licence through SapSingleton, hands the licence
// error handler to the licence manager and checks the licence once, so that a refused licence
// reaches the handler. With the licence stand-in every licence is refused.
package io.gallero.sdk

import android.app.Application
import android.preference.PreferenceManager
import android.util.Log
import io.gallero.sap.SdkFeature
import io.gallero.sap.Status
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import io.gallero.sdk.util.log.StubLogger
import java.io.File

class GalleroSDKInitializer {
    private var logging = false
    private var licenseErrorHandler: ((Status, SdkFeature) -> Unit)? = null

    fun withLogging(enabled: Boolean): GalleroSDKInitializer = apply { logging = enabled }

    fun license(application: Application, licenseKey: String?): GalleroSDKInitializer = apply {
        PreferenceManager.getDefaultSharedPreferences(application).edit()
            .putString(LICENSE_KEY_PREFERENCE, licenseKey).apply()
    }

    fun licenceErrorHandler(handler: (Status, SdkFeature) -> Unit): GalleroSDKInitializer =
        apply { licenseErrorHandler = handler }

    fun initialize(application: Application) {
        LoggerProvider.logger = if (logging) LogcatLogger() else StubLogger()
        loadNativeLibrary()
        SapSingleton.initializeSapManager(application)
        val sapManager = SapSingleton.getInstance()
        sapManager.licenseErrorHandler = licenseErrorHandler
        initialized = true
        sapManager.checkLicenseStatus(SdkFeature.NoSdkFeature)
    }

    /**
     * A JVM binds a library file to one class loader: a host that runs the app in several class
     * loaders (Robolectric's sandboxes) loads a copy of the file in each further one.
     */
    private fun loadNativeLibrary() {
        try {
            System.loadLibrary(NATIVE_LIBRARY)
        } catch (e: UnsatisfiedLinkError) {
            val name = System.mapLibraryName(NATIVE_LIBRARY)
            val library = System.getProperty("java.library.path", "").split(File.pathSeparator)
                .map { File(it, name) }.firstOrNull { it.isFile } ?: throw e
            val copy = File.createTempFile(NATIVE_LIBRARY, name).apply { deleteOnExit() }
            library.copyTo(copy, overwrite = true)
            System.load(copy.path)
        }
    }

    private class LogcatLogger : Logger {
        override fun logMethod() {
            Log.d(TAG, Throwable().stackTrace.getOrNull(1)?.let { "${it.className}.${it.methodName}" } ?: "")
        }

        override fun d(tag: String, message: String) {
            Log.d(tag, message)
        }

        override fun e(tag: String, message: String) {
            Log.e(tag, message)
        }

        override fun logException(e: Throwable) {
            Log.e(TAG, e.message, e)
        }
    }

    companion object {
        private const val TAG = "GalleroSDK"
        private const val LICENSE_KEY_PREFERENCE = "GALLERO_SDK_LICENSE_KEY"
        private const val NATIVE_LIBRARY = "gallero_sdk"
        private var initialized = false

        /** Whether initialize() has run in this process. */
        @JvmStatic
        fun isInitialized(): Boolean = initialized
    }
}
