package io.gallero.sdk.b;

import dagger.internal.Factory;

import io.gallero.sdk.process.ImageProcessor;

import javax.inject.Provider;

/**
 * Each `get()` builds a new `a` from the processor currently supplied. The result needs no null
 * check because it comes from a constructor.
 */
public final class b implements Factory<a> {
  private final Provider<ImageProcessor> a;

  public b(Provider<ImageProcessor> imageProcessorProvider) {
    this.a = imageProcessorProvider;
  }

  @Override
  public a get() {
    return b(a);
  }

  public static a b(
      Provider<ImageProcessor> imageProcessorProvider) {
    return new a(imageProcessorProvider.get());
  }

  public static b a(Provider<ImageProcessor> imageProcessorProvider) {
    return new b(imageProcessorProvider);
  }

  public static a a(ImageProcessor imageProcessor) {
    return new a(imageProcessor);
  }
}
