package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import android.content.ComponentCallbacks
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * This class is a function that would be used to
 * lazily inject the dependency that it represents. This version
 * is used to inject an instance of `core/cache/AppFootmarkInterface `
 * from among *other similar* instances based on the `qualifier`.
 */
class InjectAppFootmarkLambda(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
): () -> AppFootmarkInterface {

    /**
     * Lazily injects a `core/cache/AppFootmarkInterface `
     * instance represented by this lambda
     *
     * @return `AppFootmarkInterface`
     */
    override fun invoke(): AppFootmarkInterface {
        // The root scope is looked up on every call rather than when this object is built, so
        // nothing resolves until the value is first requested.
        val scope = callbacks.getKoin().rootScope
        // A null qualifier selects the unqualified definition. Koin throws if no matching
        // definition exists.
        return scope.get<AppFootmarkInterface>(qualifier, parameters)
    }
}
