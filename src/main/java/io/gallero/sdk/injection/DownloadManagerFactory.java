/*
 * Exposes the DownloadManager from AppModule.provideDownloadManager. get() goes through
 * provideInstance to provideDownloadManager, which calls the module each time and throws a
 * NullPointerException if the module returns null. No providers are held, because the module
 * method takes no arguments.
 */
package io.gallero.sdk.injection;

import android.app.DownloadManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DownloadManagerFactory implements Factory<DownloadManager> {
  private final AppModule module;

  public DownloadManagerFactory(AppModule module) {
    this.module = module;
  }

  public static DownloadManager provideInstance(AppModule module) {
    return provideDownloadManager(module);
  }

  public static DownloadManager provideDownloadManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideDownloadManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DownloadManager get() {
    return provideInstance(module);
  }

  public static DownloadManagerFactory create(AppModule module) {
    return new DownloadManagerFactory(module);
  }
}
