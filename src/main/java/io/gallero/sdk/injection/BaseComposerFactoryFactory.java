/*
 * Supplies a BaseComposerFactory to the injection graph by asking SdkModule to build it from a
 * SimpleComposer and a JpegComposer. Dagger calls get(), which passes the stored providers to the
 * static proxy method. That method resolves both providers, left to right, and hands the two
 * composers to provideBaseComposerFactory, which forwards them to the module and rejects a null
 * result. No result is kept here, so every get() asks the module again.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.docprocessing.compose.BaseComposerFactory;
import io.gallero.sdk.docprocessing.compose.JpegComposer;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;

import javax.inject.Provider;

public final class BaseComposerFactoryFactory implements Factory<BaseComposerFactory> {
  /**
   * The module whose provideBaseComposerFactory method does the actual building; it is set once in
   * the constructor and never replaced.
   */
  private final SdkModule module;

  private final Provider<SimpleComposer> simpleComposerProvider;

  private final Provider<JpegComposer> jpegComposerProvider;

  public BaseComposerFactoryFactory(SdkModule module,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<JpegComposer> jpegComposerProvider) {
    this.module = module;
    this.simpleComposerProvider = simpleComposerProvider;
    this.jpegComposerProvider = jpegComposerProvider;
  }

  public static BaseComposerFactory proxyProvideBaseComposerFactory(SdkModule module,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<JpegComposer> jpegComposerProvider) {
    return provideBaseComposerFactory(module, simpleComposerProvider.get(), jpegComposerProvider.get());
  }

  @Override
  public BaseComposerFactory get() {
    return proxyProvideBaseComposerFactory(module, simpleComposerProvider, jpegComposerProvider);
  }

  public static BaseComposerFactoryFactory create(SdkModule module,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<JpegComposer> jpegComposerProvider) {
    return new BaseComposerFactoryFactory(module, simpleComposerProvider, jpegComposerProvider);
  }

  public static BaseComposerFactory provideBaseComposerFactory(SdkModule instance,
      SimpleComposer simpleComposer, JpegComposer jpegComposer) {
    return Preconditions.checkNotNull(instance.provideBaseComposerFactory(simpleComposer, jpegComposer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
