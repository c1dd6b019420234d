package com.brivolio.brivolio.core.di

import android.content.Context
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.network.interceptors.NetworkConnectivityInterceptor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal object NetworkConnectivityInterceptorProvider : ((Scope, DefinitionParameters) -> NetworkConnectivityInterceptor) {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) : NetworkConnectivityInterceptor {
        // Looked up under the BrivolioConstants.applicationContext qualifier, so an unqualified
        // Context definition does not match and resolution fails without the qualified one.
        val context: Context = scope.get(qualifier = StringQualifier(BrivolioConstants.applicationContext))
        return NetworkConnectivityInterceptor(context)
    }
}
