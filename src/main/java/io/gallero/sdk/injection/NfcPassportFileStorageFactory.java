/*
 * Supplies NfcPassportFileStorage instances from SdkModule.provideNfcPassportFileStorage, using
 * the Application taken from the stored provider. get() unwraps the provider in
 * provideNfcPassportFileStorageFromProvider. It then calls proxyProvideNfcPassportFileStorage,
 * which invokes the module and rejects null. The Application is looked up on every get().
 */
package io.gallero.sdk.injection;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistance.NfcPassportFileStorage;

import javax.inject.Provider;

public final class NfcPassportFileStorageFactory implements Factory<NfcPassportFileStorage> {
  private final SdkModule module;

  private final Provider<Application> applicationProvider;

  public NfcPassportFileStorageFactory(
      SdkModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static NfcPassportFileStorage provideNfcPassportFileStorageFromProvider(
      SdkModule instance, Provider<Application> applicationProvider) {
    // The provider is resolved here rather than in the constructor, so building this factory does
    // not require the Application to be available yet.
    return proxyProvideNfcPassportFileStorage(instance, applicationProvider.get());
  }

  @Override
  public NfcPassportFileStorage get() {
    return provideNfcPassportFileStorageFromProvider(module, applicationProvider);
  }

  public static NfcPassportFileStorageFactory create(
      SdkModule module, Provider<Application> applicationProvider) {
    return new NfcPassportFileStorageFactory(module, applicationProvider);
  }

  public static NfcPassportFileStorage proxyProvideNfcPassportFileStorage(
      SdkModule instance, Application application) {
    // checkNotNull throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideNfcPassportFileStorage(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
