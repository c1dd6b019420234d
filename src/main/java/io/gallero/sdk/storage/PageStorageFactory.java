/*
 * Dagger factory that obtains a PageStorage from PageStorageModule.createPageStorage. get() passes
 * the module and the settings provider to static b(), which draws the settings and hands them to
 * static a(). a() calls the module and turns a null result into an exception, and create() merely
 * wraps the two inputs.
 */
package io.gallero.sdk.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageSettings;

import javax.inject.Provider;

/**
 * Each `get()` requests the settings and passes them to the module. The result is not cached.
 */
public final class PageStorageFactory implements Factory<PageStorage> {
  private final PageStorageModule a;

  private final Provider<PageStorageSettings> b;

  public PageStorageFactory(PageStorageModule module,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    this.a = module;
    this.b = pageStorageSettingsProvider;
  }

  @Override
  public PageStorage get() {
    return b(a, b);
  }

  public static PageStorage b(PageStorageModule module,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    // The settings are fetched before the module runs, so if the provider throws,
    // createPageStorage is never called.
    return a(module, pageStorageSettingsProvider.get());
  }

  public static PageStorageFactory create(PageStorageModule module,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    return new PageStorageFactory(module, pageStorageSettingsProvider);
  }

  public static PageStorage a(PageStorageModule instance,
      PageStorageSettings pageStorageSettings) {
    // A null result is rejected with `NullPointerException` carrying this message.
    return Preconditions.checkNotNull(instance.createPageStorage(pageStorageSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
