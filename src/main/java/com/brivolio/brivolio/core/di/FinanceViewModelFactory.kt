package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.cache.CreditStatusInterface
import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.interfaces.LogoutObserversInterface
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.explore.finance.service.FinanceInterface
import com.brivolio.brivolio.features.finance.viewModel.FinanceViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory for finance view model
val financeViewModelFactory: Scope.(DefinitionParameters) -> FinanceViewModel = { _ ->
    FinanceViewModel(get<FinanceInterface>(), get<CreditStatusInterface>(), get<LatestSearchFiltersInterface>(), get<LogoutObserversInterface>(), get<CMSAPPInfoInterface>(), get<AppFootmarkInterface>())
}
