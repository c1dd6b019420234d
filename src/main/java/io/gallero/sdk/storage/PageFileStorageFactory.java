/*
 * Dagger factory that obtains a PageFileStorage from PageStorageModule.createPageFileStorage.
 * get() runs static b(), which draws a PageStorageProcessor and a PageStorage from their
 * providers, and then static a(), which calls the module and rejects a null result. create() only
 * stores the three inputs, and a() can be called directly when both dependencies are already in
 * hand.
 */
package io.gallero.sdk.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;

import javax.inject.Provider;

/**
 * Each `get()` pulls fresh values from both providers and builds a new `PageFileStorage`. Nothing
 * is cached here.
 */
public final class PageFileStorageFactory implements Factory<PageFileStorage> {
  /**
   * The same module object serves every get(); the factory adds no state of its own.
   */
  private final PageStorageModule a;

  /**
   * Both providers are read only inside get(), so their scopes decide whether successive
   * PageFileStorage objects share a processor or a storage.
   */
  private final Provider<PageStorageProcessor> b;

  private final Provider<PageStorage> c;

  public PageFileStorageFactory(PageStorageModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider,
      Provider<PageStorage> pageStorageProvider) {
    this.a = module;
    this.b = pageStorageProcessorProvider;
    this.c = pageStorageProvider;
  }

  @Override
  public PageFileStorage get() {
    return b(a, b, c);
  }

  public static PageFileStorage b(PageStorageModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider,
      Provider<PageStorage> pageStorageProvider) {
    // The processor is requested before the storage, in argument order.
    return a(module, pageStorageProcessorProvider.get(), pageStorageProvider.get());
  }

  public static PageFileStorageFactory create(PageStorageModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider,
      Provider<PageStorage> pageStorageProvider) {
    return new PageFileStorageFactory(module, pageStorageProcessorProvider, pageStorageProvider);
  }

  public static PageFileStorage a(PageStorageModule instance,
      PageStorageProcessor pageStorageProcessor, PageStorage pageStorage) {
    // A null from the module method throws `NullPointerException` with this message instead of
    // being handed out.
    return Preconditions.checkNotNull(instance.createPageFileStorage(pageStorageProcessor, pageStorage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
