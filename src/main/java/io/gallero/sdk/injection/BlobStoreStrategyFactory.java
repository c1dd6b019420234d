/*
 * Supplies a BlobStoreStrategy by taking the Application and SharedPreferences from their
 * providers and passing both to SdkModule.provideBlobStoreStrategy. The instance holds the module
 * and providers only for get(), while the static methods let callers build a strategy without an
 * instance. Every call reaches the module again, and this class keeps no result between calls.
 */
package io.gallero.sdk.injection;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.BlobStoreStrategy;

import javax.inject.Provider;

public final class BlobStoreStrategyFactory implements Factory<BlobStoreStrategy> {
  private final SdkModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public BlobStoreStrategyFactory(SdkModule module, Provider<Application> applicationProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static BlobStoreStrategy provideInstance(SdkModule module,
      Provider<Application> applicationProvider, Provider<SharedPreferences> preferencesProvider) {
    return provideBlobStoreStrategy(module, applicationProvider.get(), preferencesProvider.get());
  }

  @Override
  public BlobStoreStrategy get() {
    return provideInstance(module, applicationProvider, preferencesProvider);
  }

  public static BlobStoreStrategyFactory create(SdkModule module,
      Provider<Application> applicationProvider, Provider<SharedPreferences> preferencesProvider) {
    return new BlobStoreStrategyFactory(module, applicationProvider, preferencesProvider);
  }

  public static BlobStoreStrategy provideBlobStoreStrategy(SdkModule instance,
      Application application, SharedPreferences preferences) {
    // Throws a NullPointerException with this message if the module returns null, so a strategy is
    // always non-null when returned.
    return Preconditions.checkNotNull(instance.provideBlobStoreStrategy(application, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
