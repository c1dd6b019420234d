/*
 * Exposes the Application passed to the constructor, and services taken from it, as injectable
 * bindings. Every method is singleton-scoped, so a component using this module calls each one once
 * and reuses the result.
 */
package io.gallero.sdk.injection;

import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public Application provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        // Binding Context to the Application means every injected Context is the application
        // context, never an activity.
        return application;
    }

    @Provides
    @Singleton
    public Resources provideResources() {
        // Resources, assets and package manager all come from the same Application, so they
        // reflect its package and configuration.
        return application.getResources();
    }

    @Provides
    @Singleton
    public PackageManager providePackageManager() {
        return application.getPackageManager();
    }

    @Provides
    @Singleton
    public AssetManager provideAssetManager() {
        return application.getAssets();
    }

    @Provides
    @Singleton
    public SharedPreferences provideSharedPreferences() {
        // Returns the default preferences file of the application's package.
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Provides
    @Singleton
    public DownloadManager provideDownloadManager() {
        return (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Provides
    @Singleton
    public ActivityManager provideActivityManager() {
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // Throwing here reports the missing service with its own message. Returning null would
        // instead fail the non-null check in ActivityManagerFactory with a generic
        // NullPointerException.
        if (activityManager != null) {
            return activityManager;
        } else {
            throw new UnsupportedOperationException("Could not retrieve ActivityManager");
        }
    }

}
