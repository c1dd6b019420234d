/*
 * Dagger factory that turns an ImageProcessor into an ImageProcessorBinarizer. get() hands its
 * provider to static b(), which draws a processor and passes it to the constructor. create() only
 * wraps the provider, and static a() builds a binarizer from a processor the caller already has.
 */
package io.gallero.sdk.imaging;

import dagger.internal.Factory;

import io.gallero.sdk.process.ImageProcessor;

import javax.inject.Provider;

/**
 * Each `get()` builds a new `a` from the processor currently supplied. The result needs no null
 * check because it comes from a constructor.
 */
public final class ImageEnhancerFactory implements Factory<ImageProcessorBinarizer> {
  private final Provider<ImageProcessor> a;

  public ImageEnhancerFactory(Provider<ImageProcessor> imageProcessorProvider) {
    this.a = imageProcessorProvider;
  }

  @Override
  public ImageProcessorBinarizer get() {
    return b(a);
  }

  public static ImageProcessorBinarizer b(
      Provider<ImageProcessor> imageProcessorProvider) {
    // The provider is read on every call, so that provider's scope decides whether successive
    // binarizers share one processor.
    return new ImageProcessorBinarizer(imageProcessorProvider.get());
  }

  public static ImageEnhancerFactory create(Provider<ImageProcessor> imageProcessorProvider) {
    return new ImageEnhancerFactory(imageProcessorProvider);
  }

  public static ImageProcessorBinarizer a(ImageProcessor imageProcessor) {
    return new ImageProcessorBinarizer(imageProcessor);
  }
}
