package com.brivolio.brivolio.core.di

import android.content.SharedPreferences
import com.brivolio.brivolio.features.gallero.GalleroInfoManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GalleroInfoManagerFactory : Function2<Scope, DefinitionParameters, GalleroInfoManager> {
    /**
     * GalleroInfoManager depends only on SharedPreferences; resolution throws if the scope has
     * none.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): GalleroInfoManager {
        val preferences: SharedPreferences = scope.get()
        return GalleroInfoManager(preferences)
    }
}
