/*
 * Builds a BitmapLruCache for injection by resolving an ActivityManager from its provider on each
 * get() and passing it to SdkModule.provideBitmapLruCache. The static provideBitmapLruCache wraps
 * the module call in Dagger's Preconditions.checkNotNull. A null cache from the module therefore
 * surfaces as a NullPointerException with the fixed message instead of being injected.
 */
package io.gallero.sdk.injection;

import android.app.ActivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.util.bitmap.BitmapLruCache;

import javax.inject.Provider;

public final class BitmapLruCacheFactory implements Factory<BitmapLruCache> {
  private final SdkModule module;

  private final Provider<ActivityManager> managerProvider;

  public BitmapLruCacheFactory(SdkModule module, Provider<ActivityManager> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  /**
   * The ActivityManager is fetched here rather than in the constructor, so it is looked up once
   * per cache request.
   */
  public static BitmapLruCache proxyProvideBitmapLruCache(SdkModule module,
      Provider<ActivityManager> managerProvider) {
    return provideBitmapLruCache(module, managerProvider.get());
  }

  @Override
  public BitmapLruCache get() {
    return proxyProvideBitmapLruCache(module, managerProvider);
  }

  public static BitmapLruCacheFactory create(SdkModule module,
      Provider<ActivityManager> managerProvider) {
    return new BitmapLruCacheFactory(module, managerProvider);
  }

  public static BitmapLruCache provideBitmapLruCache(SdkModule instance,
      ActivityManager manager) {
    return Preconditions.checkNotNull(instance.provideBitmapLruCache(manager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
