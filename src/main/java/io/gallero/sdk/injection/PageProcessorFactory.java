/*
 * Supplies PageProcessor instances by passing a Context, a PageFileStorage, a ContourDetector and
 * an ImageProcessor to SdkModule.providePageProcessor. ImageProcessorFactory in this package
 * builds the same ImageProcessor type. get() resolves the four providers in
 * providePageProcessorFromProviders and hands the values to proxyProvidePageProcessor, which calls
 * the module and rejects a null result. All four dependencies are fetched again on each get().
 */
package io.gallero.sdk.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.process.ImageProcessor;

import javax.inject.Provider;

public final class PageProcessorFactory implements Factory<PageProcessor> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  private final Provider<ContourDetector> contourDetectorProvider;

  /**
   * Provider of the ImageProcessor handed to the module. What it yields depends on how the caller
   * wired it, not on this class.
   */
  private final Provider<ImageProcessor> imageProcessorProvider;

  public PageProcessorFactory(
      SdkModule module,
      Provider<Context> contextProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    // Only stores references. None of the four providers is resolved during construction.
    this.module = module;
    this.contextProvider = contextProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.contourDetectorProvider = contourDetectorProvider;
    this.imageProcessorProvider = imageProcessorProvider;
  }

  public static PageProcessor providePageProcessorFromProviders(
      SdkModule instance,
      Provider<Context> contextProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    // Providers are resolved left to right: context, page storage, contour detector, then image
    // processor. If one throws, those after it are not called and the module is not reached.
    return proxyProvidePageProcessor(instance, contextProvider.get(), pageFileStorageProvider.get(), contourDetectorProvider.get(), imageProcessorProvider.get());
  }

  @Override
  public PageProcessor get() {
    return providePageProcessorFromProviders(module, contextProvider, pageFileStorageProvider, contourDetectorProvider, imageProcessorProvider);
  }

  /**
   * Static counterpart of the constructor. It takes the same four providers in the same order and
   * performs no lookups.
   */
  public static PageProcessorFactory create(
      SdkModule module,
      Provider<Context> contextProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    return new PageProcessorFactory(module, contextProvider, pageFileStorageProvider, contourDetectorProvider, imageProcessorProvider);
  }

  /**
   * Arguments are forwarded positionally, so their order must match
   * SdkModule.providePageProcessor.
   */
  public static PageProcessor proxyProvidePageProcessor(
      SdkModule instance, Context context, PageFileStorage pageFileStorage,
      ContourDetector contourDetector, ImageProcessor imageProcessor) {
    // checkNotNull converts a null module result into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.providePageProcessor(context, pageFileStorage, contourDetector, imageProcessor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
