/*
 * Dagger module that supplies singleton page storage objects tied to the application. The
 * PageStorage type depends on the default shared preferences, and settings come from a static
 * value set through configure, falling back to builder defaults. Because providers are singletons,
 * configure has to run before settings are first injected.
 */
package io.gallero.sdk.storage

import android.app.Application
import android.preference.PreferenceManager
import dagger.Module
import dagger.Provides
import io.gallero.sdk.persistence.CustomPageStorage
import io.gallero.sdk.persistence.InternalPageStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings
import javax.inject.Singleton

@Module
class PageStorageModule(private val application: Application) {

    @Provides
    @Singleton
    fun createPageStorage(pageStorageSettings: PageStorageSettings): PageStorage {
        val defaultPreferences = PreferenceManager.getDefaultSharedPreferences(application)

        // Only the presence of the key matters, not its value. An entry of any value selects
        // CustomPageStorage.
        return if (defaultPreferences.contains("CUSTOM_SDK_FILES_PATH")) {
            CustomPageStorage(application, pageStorageSettings)
        } else {
            InternalPageStorage(application, pageStorageSettings)
        }
    }

    @Provides
    @Singleton
    fun createPageFileStorage(pageStorageProcessor: PageStorageProcessor, pageStorage: PageStorage): PageFileStorage {
        return PageFileStorage(pageStorageProcessor, pageStorage)
    }

    @Provides
    @Singleton
    fun providePageStorageSettings(): PageStorageSettings = settings ?: PageStorageSettings.Builder().build()

    companion object {

        // Static, so one value is shared by every module instance. It is read only when
        // providePageStorageSettings runs.
        private var settings: PageStorageSettings? = null

        /**
         * Sets the [PageStorageSettings] provided by [providePageStorageSettings].
         * Take a look into [PageStorageSettings.Builder] for available settings.
         */
        @JvmStatic
        fun configure(pageStorageSettings: PageStorageSettings) {
            settings = pageStorageSettings
        }
    }
}
