/*
 * Builds BarcodeFileStorage by asking the Application provider for its value and passing it to
 * SdkModule.provideBarcodeFileStorage. get() resolves the Application again on each call. The
 * result must pass a non-null check that throws NullPointerException with a fixed message.
 */
package io.gallero.sdk.injection;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.BarcodeFileStorage;

import javax.inject.Provider;

public final class BarcodeFileStorageFactory implements Factory<BarcodeFileStorage> {
  private final SdkModule module;

  private final Provider<Application> applicationProvider;

  public BarcodeFileStorageFactory(SdkModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static BarcodeFileStorage provideBarcodeFileStorage(SdkModule module,
      Provider<Application> applicationProvider) {
    // The provider is resolved here, not in the constructor, so the Application is fetched only
    // when a storage object is requested.
    return proxyProvideBarcodeFileStorage(module, applicationProvider.get());
  }

  @Override
  public BarcodeFileStorage get() {
    return provideBarcodeFileStorage(module, applicationProvider);
  }

  public static BarcodeFileStorageFactory create(SdkModule module,
      Provider<Application> applicationProvider) {
    return new BarcodeFileStorageFactory(module, applicationProvider);
  }

  public static BarcodeFileStorage proxyProvideBarcodeFileStorage(SdkModule instance,
      Application application) {
    return Preconditions.checkNotNull(instance.provideBarcodeFileStorage(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
