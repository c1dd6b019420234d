/*
 * Supplies OcrPdfRenderer instances by passing a Context, a DocumentStoreStrategy, a
 * BlobStoreStrategy, a PageFileStorage and an OcrPdfRenderer.BitmapBinarizer to
 * SdkModule.provideOcrPdfRenderer. get() resolves the five providers in
 * provideOcrPdfRendererFromProviders. It then calls proxyProvideOcrPdfRenderer, which invokes the
 * module and refuses a null result. Each get() goes through the whole chain again.
 */
package io.gallero.sdk.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.ocr.intelligence.OcrPdfRenderer;
import io.gallero.sdk.persistence.BlobStoreStrategy;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.PageFileStorage;

import javax.inject.Provider;

public final class OcrPdfRendererFactory implements Factory<OcrPdfRenderer> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<BlobStoreStrategy> blobStoreStrategyProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  /**
   * The binarizer is a nested type of OcrPdfRenderer, so it is supplied separately rather than
   * being built by the renderer's own factory method.
   */
  private final Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider;

  public OcrPdfRendererFactory(
      SdkModule module,
      Provider<Context> contextProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    // Construction only records the module and the five providers. Nothing is resolved until
    // get().
    this.module = module;
    this.contextProvider = contextProvider;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.blobStoreStrategyProvider = blobStoreStrategyProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.bitmapBinarizerProvider = bitmapBinarizerProvider;
  }

  public static OcrPdfRenderer provideOcrPdfRendererFromProviders(
      SdkModule instance,
      Provider<Context> contextProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    // Providers are resolved left to right: context, document strategy, blob strategy, page
    // storage, then binarizer. An exception from any one of them skips the rest and the module
    // call.
    return proxyProvideOcrPdfRenderer(instance, contextProvider.get(), documentStoreStrategyProvider.get(), blobStoreStrategyProvider.get(), pageFileStorageProvider.get(), bitmapBinarizerProvider.get());
  }

  @Override
  public OcrPdfRenderer get() {
    return provideOcrPdfRendererFromProviders(module, contextProvider, documentStoreStrategyProvider, blobStoreStrategyProvider, pageFileStorageProvider, bitmapBinarizerProvider);
  }

  public static OcrPdfRendererFactory create(
      SdkModule module,
      Provider<Context> contextProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    return new OcrPdfRendererFactory(module, contextProvider, documentStoreStrategyProvider, blobStoreStrategyProvider, pageFileStorageProvider, bitmapBinarizerProvider);
  }

  /**
   * The binarizer parameter receives what bitmapBinarizerProvider returned. The order of the five
   * values must match SdkModule.provideOcrPdfRenderer.
   */
  public static OcrPdfRenderer proxyProvideOcrPdfRenderer(
      SdkModule instance,
      Context context,
      DocumentStoreStrategy documentStoreStrategy,
      BlobStoreStrategy blobStoreStrategy,
      PageFileStorage pageFileStorage,
      OcrPdfRenderer.BitmapBinarizer binarizer) {
    // checkNotNull raises a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideOcrPdfRenderer(context, documentStoreStrategy, blobStoreStrategy, pageFileStorage, binarizer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
