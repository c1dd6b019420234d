/*
 * Creates SapManagerProvider objects for the injection graph, each wrapping an Application. get()
 * and provideInstance resolve the Application provider and construct a new SapManagerProvider on
 * every call. newInstance does the same from an Application already in hand.
 */
package io.gallero.sdk.sap;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SapManagerProviderFactory implements Factory<SapManagerProvider> {
  private final Provider<Application> applicationProvider;

  public SapManagerProviderFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static SapManagerProvider provideInstance(Provider<Application> applicationProvider) {
    // Nothing is cached, so two get() calls return two distinct provider objects.
    return new SapManagerProvider(applicationProvider.get());
  }

  @Override
  public SapManagerProvider get() {
    return provideInstance(applicationProvider);
  }

  public static SapManagerProviderFactory create(Provider<Application> applicationProvider) {
          return new SapManagerProviderFactory(applicationProvider);
  }

  public static SapManagerProvider newInstance(Application application) {
    return new SapManagerProvider(application);
  }
}
