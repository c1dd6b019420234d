package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.features.account.view_models.AccountViewModel
import com.brivolio.brivolio.features.config.ConfigViewModel
import com.brivolio.brivolio.features.dashboard.viewmodels.DashboardViewModel
import com.brivolio.brivolio.features.documentSign.viewModel.DocumentStatusListViewModel
import com.brivolio.brivolio.features.explore.exploreMain.ExploreViewModel
import com.brivolio.brivolio.features.explore.lifestyle.LifestyleViewModel
import com.brivolio.brivolio.features.explore.location.view_model.ExploreSoonestTimeViewModel
import com.brivolio.brivolio.features.explore.location.view_model.UpdateLocationViewModel
import com.brivolio.brivolio.features.expressCheckout.kiq.viewModel.KIQViewModel
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterGroupOptionsViewModel
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterMakesViewModel
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterOptionsViewModel
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterRangeViewModel
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterSimpleOptionsRangeComboViewModel
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FiltersPriceGroupViewModel
import com.brivolio.brivolio.features.filters.subFilters.viewModels.RangeBarViewModel
import com.brivolio.brivolio.features.filters.subFilters.viewModels.SeekBarViewModel
import com.brivolio.brivolio.features.finance.viewModel.FinanceViewModel
import com.brivolio.brivolio.features.keywordsSearch.viewModels.KeywordSearchViewModel
import com.brivolio.brivolio.features.loan.viewModel.BankInfoViewModel
import com.brivolio.brivolio.features.main.MainViewModel
import com.brivolio.brivolio.features.modals.models.ModalDialogViewModel
import com.brivolio.brivolio.features.mycars.deliveryStatus.viewModel.DeliveryStatusViewModel
import com.brivolio.brivolio.features.mycars.ownedCars.OwnedCarsViewModel
import com.brivolio.brivolio.features.searchResultsPage.viewModels.SearchResultsListViewModel
import com.brivolio.brivolio.features.searchResultsPage.viewModels.SearchResultsViewModel
import com.brivolio.brivolio.features.splash.SplashViewModel
import com.brivolio.brivolio.features.splitTestBucketSwitch.SplitTestsBucketSwitchViewModel
import com.brivolio.brivolio.features.tracker.viewModel.VehicleTrackingAdvocateInfoViewModel
import com.brivolio.brivolio.features.tracker.viewModel.VehicleTrackingMapViewModel

import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * This is a lambda with a Koin Module receiver, so it registers nothing until it is applied to a
 * Module. Each factory builds a new view model on every request, so two screens asking for the
 * same type never share state. The two single entries keep one instance, and its state, for as
 * long as the Koin container lives. Each get() is resolved by constructor parameter type, so every
 * parameter needs a matching definition in some loaded module, or resolution throws when the view
 * model is first requested. The named scope blocks declare the qualifiers from ViewModelScope but
 * add no definitions of their own, so every view model listed here is defined at root level.
 * Changing one between factory and single changes whether callers share it.
 */
internal val viewModelModule: Module.() -> Unit = {
    factory { OwnedCarsViewModel(get()) }
    // Finance and config view models are shared for the whole app
    single { FinanceViewModel(get()) }
    single { ConfigViewModel(get(), get()) }
    factory { SplashViewModel(get()) }
    factory { MainViewModel(get()) }
    factory { ExploreViewModel(get()) }
    factory { AccountViewModel(get(), get()) }
    factory { ModalDialogViewModel(get()) }
    factory { SearchResultsViewModel(get()) }
    factory { KIQViewModel(get()) }
    factory { SplitTestsBucketSwitchViewModel(get()) }
    factory { VehicleTrackingAdvocateInfoViewModel(get()) }

    scope(named(ViewModelScope.SearchFilters.scopeQualifier)) { }

    scope(named(ViewModelScope.Main.scopeQualifier)) { }

    scope(named(ViewModelScope.SearchResults.scopeQualifier)) { }

    scope(named(ViewModelScope.VDP.scopeQualifier)) { }

    scope(named(ViewModelScope.MyCars.scopeQualifier)) { }

    scope(named(ViewModelScope.SCAN.scopeQualifier)) { }

    scope(named(ViewModelScope.VERIFICATION.scopeQualifier)) { }

    factory { FilterMakesViewModel(get()) }
    factory { FilterOptionsViewModel(get()) }
    factory { FilterGroupOptionsViewModel(get()) }
    factory { SearchResultsListViewModel(get()) }
    factory { FilterRangeViewModel(get()) }
    factory { RangeBarViewModel(get()) }
    factory { SeekBarViewModel(get()) }
    factory { FilterSimpleOptionsRangeComboViewModel(get()) }
    factory { FiltersPriceGroupViewModel(get()) }
    factory { VehicleTrackingMapViewModel(get()) }
    factory { LifestyleViewModel(get()) }
    factory { DashboardViewModel(get()) }
    factory { BankInfoViewModel(get()) }
    factory { DeliveryStatusViewModel(get()) }
    factory { KeywordSearchViewModel(get()) }
    factory { UpdateLocationViewModel(get()) }
    factory { ExploreSoonestTimeViewModel(get()) }
    factory { DocumentStatusListViewModel(get()) }
}
