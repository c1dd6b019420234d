/*
 * Supplies ViewModelBase subclasses: Koin builds the instance, one shared factory hands it to
 * ViewModelProvider, and the owner's store decides which instance is returned.
 */
package com.brivolio.brivolio.core.bases

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import org.koin.core.KoinComponent

/**
 * Hands out the view models Koin builds, kept in the ViewModelStore of a fragment or activity so
 * they survive configuration changes.
 */
object BrivolioViewModelProvider : KoinComponent {
    val viewModelFactory = ViewModelFactoryNewBase()

    /**
     * The view model comes from the Koin scope of viewModelScope, or from the root scope without
     * one; the owner's store keeps the first instance it receives.
     */
    inline fun <reified T : ViewModelBase> getViewModel(owner: ViewModelStoreOwner, viewModelScope: ViewModelScope? = null): T {
        // Without a scope, the root scope is used. The reified T serves both Koin's lookup and the
        // store's class key.
        val scope = viewModelScope?.let { ViewModelScopeProvider.provideScope(it) } ?: getKoin().rootScope
        // Koin is asked on every call, even when the store already holds a view model of this
        // type.
        viewModelFactory.addViewModel(scope.get<T>())
        return ViewModelProvider(owner, viewModelFactory).get(T::class.java)
    }
}
