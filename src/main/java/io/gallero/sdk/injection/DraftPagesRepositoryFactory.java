/*
 * Builds a DraftPagesRepository by resolving a PageStorageProcessor and passing it to
 * SdkModule.provideDraftPagesRepository. get() goes through the static proxy, which resolves the
 * provider, and then through the static provide method, which calls the module and turns a null
 * repository into a NullPointerException. Between calls the instance holds only the module and the
 * provider.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.DraftPagesRepository;
import io.gallero.sdk.persistence.PageStorageProcessor;

import javax.inject.Provider;

public final class DraftPagesRepositoryFactory implements Factory<DraftPagesRepository> {
  private final SdkModule module;

  private final Provider<PageStorageProcessor> pageStorageProcessorProvider;

  public DraftPagesRepositoryFactory(SdkModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    this.module = module;
    this.pageStorageProcessorProvider = pageStorageProcessorProvider;
  }

  public static DraftPagesRepository proxyProvideDraftPagesRepository(SdkModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    return provideDraftPagesRepository(module, pageStorageProcessorProvider.get());
  }

  @Override
  public DraftPagesRepository get() {
    return proxyProvideDraftPagesRepository(module, pageStorageProcessorProvider);
  }

  public static DraftPagesRepositoryFactory create(SdkModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    return new DraftPagesRepositoryFactory(module, pageStorageProcessorProvider);
  }

  /**
   * Callers that already hold a PageStorageProcessor can call this directly and skip the provider.
   */
  public static DraftPagesRepository provideDraftPagesRepository(SdkModule instance,
      PageStorageProcessor pageStorageProcessor) {
    return Preconditions.checkNotNull(instance.provideDraftPagesRepository(pageStorageProcessor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
