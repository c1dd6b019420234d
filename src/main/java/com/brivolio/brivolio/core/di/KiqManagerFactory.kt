/*
 * Builds a new KiqManager with no dependencies; neither the scope nor the definition parameters
 * are consulted.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.KiqManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object KiqManagerFactory : Function2<Scope, DefinitionParameters, KiqManager> {
    override fun invoke(scope: Scope, it: DefinitionParameters): KiqManager {
        return KiqManager()
    }
}
