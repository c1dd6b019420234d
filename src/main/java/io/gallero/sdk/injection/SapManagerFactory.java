/*
 * Supplies a SapManager by resolving the Application provider and passing the Application to
 * SdkModule.provideSapManager. get() repeats this on every call, and a null result throws
 * NullPointerException with a fixed message.
 */
package io.gallero.sdk.injection;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

public final class SapManagerFactory implements Factory<SapManager> {
  private final SdkModule module;

  private final Provider<Application> applicationProvider;

  public SapManagerFactory(SdkModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static SapManager provideSapManager(SdkModule module,
      Provider<Application> applicationProvider) {
    return proxyProvideSapManager(module, applicationProvider.get());
  }

  @Override
  public SapManager get() {
    return provideSapManager(module, applicationProvider);
  }

  public static SapManagerFactory create(SdkModule module,
      Provider<Application> applicationProvider) {
    return new SapManagerFactory(module, applicationProvider);
  }

  public static SapManager proxyProvideSapManager(SdkModule instance, Application application) {
    // Static form that takes a resolved Application. provideSapManager calls it after calling
    // applicationProvider.get().
    return Preconditions.checkNotNull(instance.provideSapManager(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
