/*
 * Registers repository and service bindings into a Koin module. Each interface is bound with a
 * factory definition, so every injection produces a fresh instance rather than a shared singleton.
 * Each definition lambda runs with the resolving Koin Scope as its receiver and the caller's
 * DefinitionParameters as its argument, and passes both to a builder named after the binding,
 * which keeps construction logic out of this list. The object holds no state and adds nothing
 * until something invokes it with a module.
 */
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
 * Implementing the Module-to-Unit function type lets this object be passed around as a plain
 * function value and applied to whichever Module is being assembled.
 */
internal object RepoModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        // apply makes the passed module the receiver, so each factory call below registers on that
        // module and not on an enclosing one.
        module.apply {
            // Here this is the Koin Scope serving the request, from which the builder can resolve
            // its own dependencies, and it carries any parameters given at the injection site,
            // which is empty when none are passed.
            factory<AuthRepoInterface> { AuthRepoProvider(this, it) }
            factory<TokenRefreshInterface> { TokenRefreshDefinition(this, it) }
            factory<UserServiceInterface> { UserServiceFactory(this, it) }
            factory<SupportStatusRepoInterface> { SupportStatusFactory(this, it) }
            factory<CMSRepoInterface> { CMSFactory(this, it) }
            factory<DiscountAvailabilityRepoInterface> { DiscountAvailabilityFactory(this, it) }
            // This is the unqualified binding, so any plain injection of MyCarsRepoInterface
            // receives this builder's instance; the named definition further down does not replace
            // it, because Koin keys definitions by type plus qualifier.
            factory<MyCarsRepoInterface> { MyCarsFactory(this, it) }
            factory<ModalDialogRepoInterface> { ModalDialogFactory(this, it) }
            factory<KiqRepoInterface> { KiqFactory(this, it) }
            factory<ScanRepoInterface> { ScanServiceProvider(this, it) }
            // A second binding of the same interface, reachable only by requesting the qualifier
            // "ShortTimeOutMyCarsRepo", and built by a different builder than the default one.
            factory<MyCarsRepoInterface>(named("ShortTimeOutMyCarsRepo")) { MyCarsServiceProvider(this, it) }
            factory<UiLayoutRepoInterface> { UiLayoutServiceProvider(this, it) }
            factory<FavoritesRepoInterface> { FavoritesRepoProvider(this, it) }
            factory<TransitUpdateInterface> { TransitUpdateProvider(this, it) }
            factory<DeliveryAdvocateInterface> { DeliveryAdvocateProvider(this, it) }
            factory<LoanRepoInterface> { LoanRepoProvider(this, it) }
            factory<PlaidRepoInterface> { PlaidRepoDefinition(this, it) }
            factory<LifestyleRepoInterface> { LifestyleRepoDefinition(this, it) }
            factory<VehicleRepoInterface> { VehicleRepoDefinition(this, it) }
            factory<FinanceInterface> { FinanceRepoDefinition(this, it) }
            factory<KeywordsSearchInterface> { KeywordsSearchRepoDefinition(this, it) }
            factory<GeoServiceInterface> { GeoRepoDefinition(this, it) }
            factory<SearchFiltersRepoInterface> { SearchFiltersRepoDefinition(this, it) }
            factory<SearchResultsRepoInterface> { SearchResultsRepoDefinition(this, it) }
            // PermissionHandlerInterface comes from the core package rather than a feature
            // package, yet it is bound through the same scope-and-parameters builder pattern.
            factory<PermissionHandlerInterface> { PermissionHandlerDefinition(this, it) }
            factory<UpdateLocationInterface> { UpdateLocationRepoDefinition(this, it) }
            factory<VehicleDisplayPageInterface> { VehicleDisplayPageFactory(this, it) }
            factory<DeliveryStatusInterface> { DeliveryStatusFactory(this, it) }
            factory<DocumentInterface> { DocumentFactory(this, it) }
            factory<OPDInterface> { OPDFactory(this, it) }
            factory<SplitTestServiceInterface> { SplitTestFactory(this, it) }
        }
    }
}
