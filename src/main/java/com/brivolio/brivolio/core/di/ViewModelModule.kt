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
 * model is first requested. The named scope blocks hold the view models shared within a
 * ViewModelScope until it closes; every other view model here is defined at root level.
 * Changing one between factory and single changes whether callers share it.
 */
internal val viewModelModule: Module.() -> Unit = {
    factory { OwnedCarsViewModelFactory(this, it) }
    // Finance and config view models are shared for the whole app
    single { financeViewModelFactory(it) }
    single { configViewModelDefinition(this, it) }
    factory { SplashViewModelDefinition(this, it) }
    factory { MainViewModelDefinition(this, it) }
    factory { ExploreViewModelDefinition(this, it) }
    factory { AccountViewModelDefinition(this, it) }
    factory { ModalDialogViewModelDefinition(this, it) }
    factory { SearchResultsViewModelDefinition(this, it) }
    factory { KiqViewModelFactory(this, it) }
    factory { SplitTestsBucketSwitchViewModelFactory(this, it) }
    factory { VehicleTrackingAdvocateInfoViewModelFactory(this, it) }

    scope(named(ViewModelScope.SearchFilters.scopeQualifier)) { SearchFiltersScopeModule(this) }

    scope(named(ViewModelScope.Main.scopeQualifier)) { LoanScopeViewModels(this) }

    scope(named(ViewModelScope.SearchResults.scopeQualifier)) { SearchResultsScopeViewModels(this) }

    scope(named(ViewModelScope.VDP.scopeQualifier)) { VehicleDisplayScopeViewModels(this) }

    scope(named(ViewModelScope.MyCars.scopeQualifier)) { FavoritesAndMyCarsViewModels() }

    scope(named(ViewModelScope.SCAN.scopeQualifier)) { ScanViewModelDeclaration() }

    scope(named(ViewModelScope.VERIFICATION.scopeQualifier)) { KiqViewModelDeclaration() }

    factory { filterMakesViewModelFactory(it) }
    factory { filterOptionsViewModelFactory(it) }
    factory { filterGroupOptionsViewModelFactory(it) }
    factory { searchResultsListViewModelDefinition(this, it) }
    factory { filterRangeViewModelDefinition(this, it) }
    factory { rangeBarViewModelDefinition(this, it) }
    factory { seekBarViewModelDefinition(this, it) }
    factory { filterSimpleOptionsRangeComboViewModelDefinition(this, it) }
    factory { filtersPriceGroupViewModelDefinition(this, it) }
    factory { vehicleTrackingMapViewModelDefinition(this, it) }
    factory { lifestyleViewModelDefinition(this, it) }
    factory { dashboardViewModelDefinition(this, it) }
    factory { bankInfoViewModelDefinition(this, it) }
    factory { DeliveryStatusViewModelDefinition(this, it) }
    factory { KeywordSearchViewModelDefinition(this, it) }
    factory { UpdateLocationViewModelDefinition(this, it) }
    factory { ExploreSoonestTimeViewModelDefinition(this, it) }
    factory { DocumentStatusListViewModelDefinition(this, it) }
}
