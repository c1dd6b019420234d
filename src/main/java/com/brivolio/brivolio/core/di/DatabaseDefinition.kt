/*
 * Exposes ConsumerApplication.db to Koin as the AppDatabase dependency.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.core.cache.AppDatabase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DatabaseDefinition : Function2<Scope, DefinitionParameters, AppDatabase> {
    /**
     * The value is read from ConsumerApplication when resolved; scope and parameters are not
     * consulted.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AppDatabase = ConsumerApplication.db
}
