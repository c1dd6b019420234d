package io.gallero.sdk.a;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageStorageSettings;

public final class d implements Factory<PageStorageSettings> {
  private final a a;

  public d(a module) {
    this.a = module;
  }

  @Override
  public PageStorageSettings get() {
    return b(a);
  }

  public static PageStorageSettings b(a module) {
    return c(module);
  }

  public static d a(a module) {
    return new d(module);
  }

  /**
   * Takes no inputs besides the module. A null result throws `NullPointerException`.
   */
  public static PageStorageSettings c(a instance) {
    return Preconditions.checkNotNull(instance.b(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
