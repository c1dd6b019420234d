/*
 * Turns a ViewModelScope value into a Koin scope, reusing the scope already open under that
 * value's scopeId or creating one named by its scopeQualifier. Callers passing the same value get
 * the same Scope until it is closed.
 */
package com.brivolio.brivolio.core.dataHolder

import org.koin.core.KoinComponent
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * As a KoinComponent this object reaches the global Koin instance through getKoin(), so Koin must
 * be started before provideScope is called.
 */
object ViewModelScopeProvider : KoinComponent {

    fun provideScope(vmScope: ViewModelScope): Scope {
        // The when has no else branch, so a new ViewModelScope case will not compile until a
        // branch is added here.
        return when (vmScope) {
            ViewModelScope.Dashboard -> getKoin().getOrCreateScope(
                ViewModelScope.Dashboard.scopeId,
                named(ViewModelScope.Dashboard.scopeQualifier)
            )

            ViewModelScope.Loan -> getKoin().getOrCreateScope(
                ViewModelScope.Loan.scopeId,
                named(ViewModelScope.Loan.scopeQualifier)
            )

            ViewModelScope.SearchFilters -> getKoin().getOrCreateScope(
                ViewModelScope.SearchFilters.scopeId,
                named(ViewModelScope.SearchFilters.scopeQualifier)
            )

            ViewModelScope.SearchResults -> getKoin().getOrCreateScope(
                ViewModelScope.SearchResults.scopeId,
                named(ViewModelScope.SearchResults.scopeQualifier)
            )

            ViewModelScope.VDP -> getKoin().getOrCreateScope(
                ViewModelScope.VDP.scopeId,
                named(ViewModelScope.VDP.scopeQualifier)
            )

            ViewModelScope.Main -> getKoin().getOrCreateScope(
                ViewModelScope.Main.scopeId,
                named(ViewModelScope.Main.scopeQualifier)
            )

            ViewModelScope.MyCars -> getKoin().getOrCreateScope(
                ViewModelScope.MyCars.scopeId,
                named(ViewModelScope.MyCars.scopeQualifier)
            )

            ViewModelScope.SCAN -> getKoin().getOrCreateScope(
                ViewModelScope.SCAN.scopeId,
                named(ViewModelScope.SCAN.scopeQualifier)
            )

            // Every branch makes the same call and differs only in which case's scopeId and
            // scopeQualifier it reads.
            ViewModelScope.VERIFICATION -> getKoin().getOrCreateScope(
                ViewModelScope.VERIFICATION.scopeId,
                named(ViewModelScope.VERIFICATION.scopeQualifier)
            )
        }
    }
}
