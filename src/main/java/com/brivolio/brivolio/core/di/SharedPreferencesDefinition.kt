/*
 * Opens the app's private SharedPreferences file for Koin, using a Context resolved from the
 * scope.
 */
package com.brivolio.brivolio.core.di

import android.content.Context
import android.content.SharedPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SharedPreferencesDefinition : Function2<Scope, DefinitionParameters, SharedPreferences> {
    /**
     * Android caches preferences by file name, so repeated resolutions get the same
     * SharedPreferences; MODE_PRIVATE keeps the file readable only by this app.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SharedPreferences =
            scope.get<Context>().getSharedPreferences(
                    "com.brivolio.brivolio.prefs",
                    Context.MODE_PRIVATE
            )
}
