/*
 * Supplies the AssetManager that AppModule obtains from the Application's getAssets(). get()
 * routes through provideAssetManager and proxyProvideAssetManager, which throws
 * NullPointerException with a fixed message when the module returns null. create and the public
 * constructor build the same factory.
 */
package io.gallero.sdk.injection;

import android.content.res.AssetManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AssetManagerFactory implements Factory<AssetManager> {
  private final AppModule module;

  public AssetManagerFactory(AppModule module) {
    this.module = module;
  }

  public static AssetManager provideAssetManager(AppModule module) {
    return proxyProvideAssetManager(module);
  }

  @Override
  public AssetManager get() {
    return provideAssetManager(module);
  }

  public static AssetManagerFactory create(AppModule module) {
    return new AssetManagerFactory(module);
  }

  public static AssetManager proxyProvideAssetManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideAssetManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
