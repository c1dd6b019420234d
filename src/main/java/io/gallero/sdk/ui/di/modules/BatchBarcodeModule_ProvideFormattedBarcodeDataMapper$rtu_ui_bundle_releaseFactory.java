/*
 * Supplies a FormattedBarcodeDataMapper to Dagger. Each get() asks the BatchBarcodeModule instance
 * held by this factory for a new mapper. A null result from the module fails immediately instead
 * of being injected.
 */
package io.gallero.sdk.ui.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper;

public final class BatchBarcodeModule_ProvideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseFactory implements Factory<FormattedBarcodeDataMapper> {
  private final BatchBarcodeModule module;

  public BatchBarcodeModule_ProvideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseFactory(
      BatchBarcodeModule module) {
    this.module = module;
  }

  @Override
  public FormattedBarcodeDataMapper get() {
    // Goes through the static provideInstance, so code holding only a module can take the same
    // path as an injected factory.
    return provideInstance(module);
  }

  public static FormattedBarcodeDataMapper provideInstance(BatchBarcodeModule module) {
    return proxyProvideFormattedBarcodeDataMapper$rtu_ui_bundle_release(module);
  }

  public static BatchBarcodeModule_ProvideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseFactory create(
      BatchBarcodeModule module) {
    return new BatchBarcodeModule_ProvideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseFactory(module);
  }

  public static FormattedBarcodeDataMapper proxyProvideFormattedBarcodeDataMapper$rtu_ui_bundle_release(
      BatchBarcodeModule instance) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideFormattedBarcodeDataMapper$rtu_ui_bundle_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
