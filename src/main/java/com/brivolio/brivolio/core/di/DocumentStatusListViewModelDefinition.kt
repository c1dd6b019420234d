/*
 * Builds a DocumentStatusListViewModel from the single DocumentInterface found in the given Koin
 * scope; the object holds no state, so one instance serves every call.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.documentSign.service.DocumentInterface
import com.brivolio.brivolio.features.documentSign.viewModel.DocumentStatusListViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DocumentStatusListViewModelDefinition : (Scope, DefinitionParameters) -> DocumentStatusListViewModel {
    override operator fun invoke(scope: Scope, it: DefinitionParameters): DocumentStatusListViewModel {
        val di: DocumentInterface = scope.get()
        return DocumentStatusListViewModel(di)
    }
}
