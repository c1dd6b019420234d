/*
 * Adapts an ImageProcessorBinarizer into the OcrPdfRenderer.BitmapBinarizer type through
 * SdkModule.provideBitmapBinarizer. Each get() fetches a binarizer from the provider and hands it
 * to the module. A null result is rejected with NullPointerException.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.imaging.ImageProcessorBinarizer;
import io.gallero.sdk.ocr.intelligence.OcrPdfRenderer;

import javax.inject.Provider;

public final class BitmapBinarizerFactory implements Factory<OcrPdfRenderer.BitmapBinarizer> {
  private final SdkModule module;

  private final Provider<ImageProcessorBinarizer> bitmapBinarizerProvider;

  public BitmapBinarizerFactory(
      SdkModule module, Provider<ImageProcessorBinarizer> bitmapBinarizerProvider) {
    this.module = module;
    this.bitmapBinarizerProvider = bitmapBinarizerProvider;
  }

  public static OcrPdfRenderer.BitmapBinarizer provideBitmapBinarizer(
      SdkModule module, Provider<ImageProcessorBinarizer> bitmapBinarizerProvider) {
    // The provider is read once per call, so whether the same ImageProcessorBinarizer is reused
    // depends on how that provider is scoped.
    return proxyProvideBitmapBinarizer(module, bitmapBinarizerProvider.get());
  }

  @Override
  public OcrPdfRenderer.BitmapBinarizer get() {
    return provideBitmapBinarizer(module, bitmapBinarizerProvider);
  }

  public static BitmapBinarizerFactory create(
      SdkModule module, Provider<ImageProcessorBinarizer> bitmapBinarizerProvider) {
    return new BitmapBinarizerFactory(module, bitmapBinarizerProvider);
  }

  public static OcrPdfRenderer.BitmapBinarizer proxyProvideBitmapBinarizer(
      SdkModule instance, ImageProcessorBinarizer bitmapBinarizer) {
    // Static entry that takes an already resolved binarizer, for callers holding the instance
    // rather than a provider. It applies the same non-null check.
    return Preconditions.checkNotNull(instance.provideBitmapBinarizer(bitmapBinarizer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
