/*
 * Dagger factory for PageStorageSettings: get() goes through b() to c(), which asks the module's
 * providePageStorageSettings() and rejects a null; create() just wraps the module.
 */
package io.gallero.sdk.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageStorageSettings;

public final class PageStorageSettingsFactory implements Factory<PageStorageSettings> {
  private final PageStorageModule a;

  public PageStorageSettingsFactory(PageStorageModule module) {
    this.a = module;
  }

  @Override
  public PageStorageSettings get() {
    return b(a);
  }

  /**
   * Only forwards to c(), so get() and static callers holding a module share one code path and one
   * null check.
   */
  public static PageStorageSettings b(PageStorageModule module) {
    return c(module);
  }

  public static PageStorageSettingsFactory create(PageStorageModule module) {
    return new PageStorageSettingsFactory(module);
  }

  /**
   * Takes no inputs besides the module. A null result throws `NullPointerException`.
   */
  public static PageStorageSettings c(PageStorageModule instance) {
    return Preconditions.checkNotNull(instance.providePageStorageSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
