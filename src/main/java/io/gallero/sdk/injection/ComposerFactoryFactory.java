/*
 * Supplies a ComposerFactory to the Dagger graph by delegating to
 * SdkModule.provideComposerFactory. get() fetches the SapManager right away, but wraps both
 * candidate factory providers in Dagger Lazy holders, so only the one the module picks is ever
 * built. The result is null-checked before it is returned, and the static methods let a caller
 * build this factory or a value without holding an instance.
 */
package io.gallero.sdk.injection;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.docprocessing.compose.BaseComposerFactory;
import io.gallero.sdk.docprocessing.compose.ComposerFactory;
import io.gallero.sdk.process.compose.P2ComposerFactory;

import javax.inject.Provider;

public final class ComposerFactoryFactory implements Factory<ComposerFactory> {
  private final SdkModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BaseComposerFactory> baseComposerFactoryProvider;

  private final Provider<P2ComposerFactory> p2ComposerFactoryProvider;

  public ComposerFactoryFactory(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BaseComposerFactory> baseComposerFactoryProvider,
      Provider<P2ComposerFactory> p2ComposerFactoryProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.baseComposerFactoryProvider = baseComposerFactoryProvider;
    this.p2ComposerFactoryProvider = p2ComposerFactoryProvider;
  }

  @Override
  public ComposerFactory get() {
    // Nothing is cached here, so each call runs the module method again and makes a new choice.
    return createComposerFactory(
        module, sapManagerProvider, baseComposerFactoryProvider, p2ComposerFactoryProvider);
  }

  public static ComposerFactoryFactory create(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BaseComposerFactory> baseComposerFactoryProvider,
      Provider<P2ComposerFactory> p2ComposerFactoryProvider) {
    return new ComposerFactoryFactory(
        module, sapManagerProvider, baseComposerFactoryProvider, p2ComposerFactoryProvider);
  }

  /** Proxies {@link SdkModule#provideComposerFactory(SapManager, Lazy, Lazy)}. */
  public static ComposerFactory createComposerFactory(
      SdkModule instance,
      Provider<SapManager> sapManagerProvider,
      Provider<BaseComposerFactory> baseComposerFactoryProvider,
      Provider<P2ComposerFactory> p2ComposerFactoryLazyProvider) {
    // DoubleCheck.lazy defers each provider's get until the module calls Lazy.get, then keeps that
    // one instance for later calls on the same Lazy. The SapManager is needed at once because the
    // module's choice depends on it.
    return provideComposerFactory(
        instance,
        sapManagerProvider.get(),
        DoubleCheck.lazy(baseComposerFactoryProvider),
        DoubleCheck.lazy(p2ComposerFactoryLazyProvider));
  }

  public static ComposerFactory provideComposerFactory(
      SdkModule instance,
      SapManager sapManager,
      Lazy<BaseComposerFactory> baseComposerFactory,
      Lazy<P2ComposerFactory> p2ComposerFactoryLazy) {
    // If the module returns null, a NullPointerException with this message is thrown here, so null
    // is never injected.
    return Preconditions.checkNotNull(
        instance.provideComposerFactory(sapManager, baseComposerFactory, p2ComposerFactoryLazy),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
