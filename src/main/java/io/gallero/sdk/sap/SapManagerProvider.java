/*
 * Supplies a SapManager by returning SapSingleton.getInstance() on each get(). Every instance of
 * this provider therefore yields whatever that accessor returns at the time of the call.
 */
package io.gallero.sdk.sap;

import android.app.Application;

import io.gallero.sap.SapManager;
import io.gallero.sdk.security.SapSingleton;

import javax.inject.Inject;
import javax.inject.Provider;

public class SapManagerProvider implements Provider<SapManager> {
    private final Application application;

    @Inject
    public SapManagerProvider(Application application) {
        this.application = application;
    }

    @Override
    public SapManager get() {
        return SapSingleton.getInstance();
    }
}
