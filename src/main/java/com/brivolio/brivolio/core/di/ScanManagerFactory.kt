/*
 * Returns a new ScanManager on each invocation; it needs nothing from the Koin scope or the
 * definition parameters.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.ScanManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ScanManagerFactory : Function2<Scope, DefinitionParameters, ScanManager> {
    override fun invoke(scope: Scope, it: DefinitionParameters): ScanManager {
        return ScanManager()
    }
}
