/*
 * Creates a ModalDialogInfoManager backed by the SharedPreferences bean found in the resolving
 * Koin scope; a missing bean makes resolution throw before construction.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences
import com.brivolio.brivolio.core.cache.ModalDialogInfoManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ModalDialogInfoManagerFactory : Function2<Scope, DefinitionParameters, ModalDialogInfoManager> {
    override fun invoke(scope: Scope, it: DefinitionParameters): ModalDialogInfoManager {
        val preferences: SharedPreferences = scope.get()
        return ModalDialogInfoManager(preferences)
    }
}
