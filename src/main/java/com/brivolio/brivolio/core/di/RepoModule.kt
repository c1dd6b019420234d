package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.PermissionHandlerInterface
import com.brivolio.brivolio.features.account.services.AuthRepoInterface
import com.brivolio.brivolio.features.account.services.TokenRefreshInterface
import com.brivolio.brivolio.features.account.services.UserServiceInterface
import com.brivolio.brivolio.features.cms.service.CMSRepoInterface
import com.brivolio.brivolio.features.config.DiscountAvailabilityRepoInterface
import com.brivolio.brivolio.features.config.ModalDialogRepoInterface
import com.brivolio.brivolio.features.config.SplitTestServiceInterface
import com.brivolio.brivolio.features.config.SupportStatusRepoInterface
import com.brivolio.brivolio.features.config.UiLayoutRepoInterface
import com.brivolio.brivolio.features.documentSign.service.DocumentInterface
import com.brivolio.brivolio.features.documentSign.service.OPDInterface
import com.brivolio.brivolio.features.documentSign.service.PlaidRepoInterface
import com.brivolio.brivolio.features.explore.finance.service.FinanceInterface
import com.brivolio.brivolio.features.explore.lifestyle.LifestyleRepoInterface
import com.brivolio.brivolio.features.explore.location.services.UpdateLocationInterface
import com.brivolio.brivolio.features.expressCheckout.kiq.service.KiqRepoInterface
import com.brivolio.brivolio.features.favorite.service.FavoritesRepoInterface
import com.brivolio.brivolio.features.filters.subFilters.service.SearchFiltersRepoInterface
import com.brivolio.brivolio.features.keywordsSearch.service.KeywordsSearchInterface
import com.brivolio.brivolio.features.loan.service.LoanRepoInterface
import com.brivolio.brivolio.features.main.service.VehicleRepoInterface
import com.brivolio.brivolio.features.mycars.deliveryStatus.service.DeliveryStatusInterface
import com.brivolio.brivolio.features.mycars.ownedCars.service.MyCarsRepoInterface
import com.brivolio.brivolio.features.gallero.service.ScanRepoInterface
import com.brivolio.brivolio.features.searchResultsPage.service.SearchResultsRepoInterface
import com.brivolio.brivolio.features.tracker.service.DeliveryAdvocateInterface
import com.brivolio.brivolio.features.tracker.service.GeoServiceInterface
import com.brivolio.brivolio.features.tracker.service.TransitUpdateInterface
import com.brivolio.brivolio.features.vehicleDisplayPage.service.VehicleDisplayPageInterface

import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * Written as a (Module) -> Unit function so it can be applied to any module the caller builds. It
 * adds the repository bindings to that module rather than creating its own.
 */
internal object RepoModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.apply {
            // Each binding is a factory, so every resolution builds a fresh instance and callers
            // share no repository state. The lambda's it is the definition parameters supplied at
            // resolution, passed through unchanged. Koin resolves lazily, so the order of these
            // lines does not matter as long as each type/qualifier pair appears once.
            factory<AuthRepoInterface> { AuthRepoProvider(it) }
            factory<TokenRefreshInterface> { TokenRefreshProvider(it) }
            factory<UserServiceInterface> { UserServiceProvider(it) }
            factory<SupportStatusRepoInterface> { SupportStatusProvider(it) }
            factory<CMSRepoInterface> { CmsProvider(it) }
            factory<DiscountAvailabilityRepoInterface> { DiscountAvailabilityProvider(it) }
            factory<MyCarsRepoInterface> { MyCarsProvider(it) }
            factory<ModalDialogRepoInterface> { ModalDialogProvider(it) }
            factory<KiqRepoInterface> { KiqProvider(it) }
            factory<ScanRepoInterface> { ScanProvider(it) }
            // Second binding of the same interface, distinguished only by this qualifier. A plain
            // get() still resolves the unqualified definition above. Callers need the exact string
            // "ShortTimeOutMyCarsRepo" to reach this one. Dropping the qualifier would make two
            // definitions for one type.
            factory<MyCarsRepoInterface>(named("ShortTimeOutMyCarsRepo")) { ShortTimeOutMyCarsProvider(it) }
            factory<UiLayoutRepoInterface> { UiLayoutProvider(it) }
            factory<FavoritesRepoInterface> { FavoritesProvider(it) }
            factory<TransitUpdateInterface> { TransitUpdateProvider(it) }
            factory<DeliveryAdvocateInterface> { DeliveryAdvocateProvider(it) }
            factory<LoanRepoInterface> { LoanProvider(it) }
            factory<PlaidRepoInterface> { PlaidProvider(it) }
            factory<LifestyleRepoInterface> { LifestyleProvider(it) }
            factory<VehicleRepoInterface> { VehicleProvider(it) }
            factory<FinanceInterface> { FinanceProvider(it) }
            factory<KeywordsSearchInterface> { KeywordsSearchProvider(it) }
            factory<GeoServiceInterface> { GeoServiceProvider(it) }
            factory<SearchFiltersRepoInterface> { SearchFiltersProvider(it) }
            factory<SearchResultsRepoInterface> { SearchResultsProvider(it) }
            factory<PermissionHandlerInterface> { PermissionHandlerProvider(it) }
            factory<UpdateLocationInterface> { UpdateLocationProvider(it) }
            factory<VehicleDisplayPageInterface> { VehicleDisplayPageProvider(it) }
            factory<DeliveryStatusInterface> { DeliveryStatusProvider(it) }
            factory<DocumentInterface> { DocumentProvider(it) }
            factory<OPDInterface> { OpdProvider(it) }
            factory<SplitTestServiceInterface> { SplitTestServiceProvider(it) }
        }
    }
}
