/*
 * Supplies IdCardFileStorage instances from SdkModule.provideIdCardFileStorage, whose only input
 * is the Application taken from the stored provider. get() unwraps that provider and passes the
 * Application to proxyProvideIdCardFileStorage. That method calls the module and rejects a null
 * result. The provider is resolved again on each get().
 */
package io.gallero.sdk.injection;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistance.IdCardFileStorage;

import javax.inject.Provider;

public final class IdCardFileStorageFactory implements Factory<IdCardFileStorage> {
  private final SdkModule module;

  private final Provider<Application> applicationProvider;

  public IdCardFileStorageFactory(
      SdkModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static IdCardFileStorage provideIdCardFileStorageFromProvider(
      SdkModule instance, Provider<Application> applicationProvider) {
    // The Application is fetched here at call time, not captured when the factory was constructed.
    return proxyProvideIdCardFileStorage(instance, applicationProvider.get());
  }

  @Override
  public IdCardFileStorage get() {
    return provideIdCardFileStorageFromProvider(module, applicationProvider);
  }

  public static IdCardFileStorageFactory create(
      SdkModule module, Provider<Application> applicationProvider) {
    return new IdCardFileStorageFactory(module, applicationProvider);
  }

  public static IdCardFileStorage proxyProvideIdCardFileStorage(
      SdkModule instance, Application application) {
    // If the module method returns null, checkNotNull throws a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideIdCardFileStorage(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
