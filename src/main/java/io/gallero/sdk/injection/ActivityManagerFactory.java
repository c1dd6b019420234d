/*
 * Supplies AppModule's ActivityManager to the injection graph. Both get() and
 * provideActivityManager route through proxyProvideActivityManager, which calls the module and
 * rejects a null result.
 */
package io.gallero.sdk.injection;

import android.app.ActivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityManagerFactory implements Factory<ActivityManager> {
  private final AppModule module;

  public ActivityManagerFactory(AppModule module) {
    this.module = module;
  }

  public static ActivityManager provideActivityManager(AppModule module) {
    return proxyProvideActivityManager(module);
  }

  @Override
  public ActivityManager get() {
    return provideActivityManager(module);
  }

  public static ActivityManagerFactory create(AppModule module) {
    return new ActivityManagerFactory(module);
  }

  public static ActivityManager proxyProvideActivityManager(AppModule instance) {
    // A null return throws NullPointerException with this message.
    // AppModule.provideActivityManager throws UnsupportedOperationException before it would return
    // null.
    return Preconditions.checkNotNull(instance.provideActivityManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
