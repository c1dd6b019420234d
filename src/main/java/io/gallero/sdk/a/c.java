package io.gallero.sdk.a;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageSettings;

import javax.inject.Provider;

/**
 * Each `get()` requests the settings and passes them to the module. The result is not cached.
 */
public final class c implements Factory<PageStorage> {
  private final a a;

  private final Provider<PageStorageSettings> b;

  public c(a module,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    this.a = module;
    this.b = pageStorageSettingsProvider;
  }

  @Override
  public PageStorage get() {
    return b(a, b);
  }

  public static PageStorage b(a module,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    return a(module, pageStorageSettingsProvider.get());
  }

  public static c a(a module,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    return new c(module, pageStorageSettingsProvider);
  }

  public static PageStorage a(a instance,
      PageStorageSettings pageStorageSettings) {
    // A null result is rejected with `NullPointerException` carrying this message.
    return Preconditions.checkNotNull(instance.b(pageStorageSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
