/*
 * Supplies PassportNfcScanner from SdkModule.providePassportNfcScanner, which takes no
 * dependencies, so the factory holds only the module. Every get() calls the module again and
 * throws NullPointerException with a fixed message when it returns null.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.nfcscanner.passport.PassportNfcScanner;

public final class PassportNfcScannerFactory implements Factory<PassportNfcScanner> {
  private final SdkModule module;

  public PassportNfcScannerFactory(SdkModule module) {
    this.module = module;
  }

  public static PassportNfcScanner providePassportNfcScanner(SdkModule module) {
    return proxyProvidePassportNfcScanner(module);
  }

  @Override
  public PassportNfcScanner get() {
    return providePassportNfcScanner(module);
  }

  public static PassportNfcScannerFactory create(SdkModule module) {
    return new PassportNfcScannerFactory(module);
  }

  /**
   * Whether repeated calls share one scanner is decided by the module method and the component
   * scope, not here.
   */
  public static PassportNfcScanner proxyProvidePassportNfcScanner(SdkModule instance) {
    return Preconditions.checkNotNull(instance.providePassportNfcScanner(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
