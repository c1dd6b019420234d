/*
 * Builds a PageStorageProcessor under Dagger's Factory contract by passing a contour detector,
 * page storage, page storage settings and image processor to
 * SdkModule.providePageStorageProcessor. The instance keeps the module and four providers. Each
 * get() goes through the static proxy, which resolves the providers. The proxy then calls the
 * static method that invokes the module and rejects a null result.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.process.ImageProcessor;

import javax.inject.Provider;

public final class PageStorageProcessorFactory implements Factory<PageStorageProcessor> {
  /**
   * Module whose providePageStorageProcessor builds the result; every get() on this instance uses
   * this same module.
   */
  private final SdkModule module;

  private final Provider<ContourDetector> contourDetectorProvider;

  private final Provider<PageStorage> pageStorageProvider;

  private final Provider<PageStorageSettings> pageStorageSettingsProvider;

  private final Provider<ImageProcessor> imageProcessorProvider;

  public PageStorageProcessorFactory(
      SdkModule module,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<PageStorage> pageStorageProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    this.module = module;
    this.contourDetectorProvider = contourDetectorProvider;
    this.pageStorageProvider = pageStorageProvider;
    this.pageStorageSettingsProvider = pageStorageSettingsProvider;
    this.imageProcessorProvider = imageProcessorProvider;
  }

  @Override
  public PageStorageProcessor get() {
    // Nothing is cached here. Each call resolves all four providers again and asks the module for
    // a new result, so whether instances are shared depends on the providers and the module.
    return proxyProvidePageStorageProcessor(
        module,
        contourDetectorProvider,
        pageStorageProvider,
        pageStorageSettingsProvider,
        imageProcessorProvider);
  }

  /**
   * Static counterpart of the constructor; it only stores the arguments and resolves no provider.
   */
  public static PageStorageProcessorFactory create(
      SdkModule module,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<PageStorage> pageStorageProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    return new PageStorageProcessorFactory(
        module,
        contourDetectorProvider,
        pageStorageProvider,
        pageStorageSettingsProvider,
        imageProcessorProvider);
  }

  public static PageStorageProcessor proxyProvidePageStorageProcessor(
      SdkModule instance,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<PageStorage> pageStorageProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    // Java evaluates arguments left to right, so the providers are resolved in the order contour
    // detector, page storage, settings, image processor, and only then is the module called.
    return providePageStorageProcessor(
        instance,
        contourDetectorProvider.get(),
        pageStorageProvider.get(),
        pageStorageSettingsProvider.get(),
        imageProcessorProvider.get());
  }

  public static PageStorageProcessor providePageStorageProcessor(
      SdkModule instance,
      ContourDetector contourDetector,
      PageStorage pageStorage,
      PageStorageSettings pageStorageSettings,
      ImageProcessor imageProcessor) {
    // Dagger's checkNotNull throws a NullPointerException with this message if the module returns
    // null, so get() never hands back null.
    return Preconditions.checkNotNull(
        instance.providePageStorageProcessor(
            contourDetector, pageStorage, pageStorageSettings, imageProcessor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
