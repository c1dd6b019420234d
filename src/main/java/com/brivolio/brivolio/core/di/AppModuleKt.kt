/*
 * Registers HTTP service objects with Koin so features can resolve them from the container instead
 * of building them by hand. The module takes effect only after it is loaded into a Koin
 * application, and each lookup then runs the matching definition. Singles keep the first instance
 * they build for the life of the container, while factories run again on every lookup. Both the
 * directly passed definition objects and the lambda-wrapped calls receive the resolving scope and
 * the lookup's parameters, so a service can pull its own dependencies from the container.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.account.services.AccountCreateCalls
import com.brivolio.brivolio.features.account.services.AuthCalls
import com.brivolio.brivolio.features.account.services.TokenRefreshCall
import com.brivolio.brivolio.features.account.services.UserCallsNoProxyAuthorized
import com.brivolio.brivolio.features.cms.service.CMSCalls
import com.brivolio.brivolio.features.config.DiscountAvailabilityCalls
import com.brivolio.brivolio.features.config.ModalDialogCalls
import com.brivolio.brivolio.features.config.SplitTestCalls
import com.brivolio.brivolio.features.config.SupportStatusCalls
import com.brivolio.brivolio.features.config.UiLayoutCalls
import com.brivolio.brivolio.features.documentSign.service.AcquisitionCalls
import com.brivolio.brivolio.features.documentSign.service.DocumentCalls
import com.brivolio.brivolio.features.documentSign.service.DocumentCallsNoProxy
import com.brivolio.brivolio.features.documentSign.service.OPDCalls
import com.brivolio.brivolio.features.documentSign.service.PlaidCalls
import com.brivolio.brivolio.features.explore.exploreMain.service.ExploreCalls
import com.brivolio.brivolio.features.explore.finance.service.FinanceCalls
import com.brivolio.brivolio.features.explore.location.services.UpdateLocationCalls
import com.brivolio.brivolio.features.expressCheckout.kiq.service.KIQCalls
import com.brivolio.brivolio.features.favorite.service.FavoriteCalls
import com.brivolio.brivolio.features.filters.subFilters.service.SearchFiltersCalls
import com.brivolio.brivolio.features.keywordsSearch.service.SearchCalls
import com.brivolio.brivolio.features.loan.service.LoanCalls
import com.brivolio.brivolio.features.loan.service.LoanNonProxyCalls
import com.brivolio.brivolio.features.main.service.VehicleCallsNoProxy
import com.brivolio.brivolio.features.mycars.deliveryStatus.service.DeliveryStatusCallsNoProxy
import com.brivolio.brivolio.features.mycars.ownedCars.service.MyCarsCalls
import com.brivolio.brivolio.features.gallero.service.ScanCalls
import com.brivolio.brivolio.features.searchResultsPage.service.AuthSearchResultsCalls
import com.brivolio.brivolio.features.searchResultsPage.service.SearchResultsCalls
import com.brivolio.brivolio.features.tracker.service.GoogleGeoCalls
import com.brivolio.brivolio.features.tracker.service.TransitCalls
import com.brivolio.brivolio.features.vehicleDisplayPage.service.VehicleDisplayPageCalls

import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The singles are built once; every other binding is a factory, so each get or inject builds a
 * fresh service. Each definition object builds its service on the RestClient it names.
 */
internal val apiModule = module {
    // Passing the object directly works because a Koin definition is a function on Scope taking a
    // ParametersHolder. The object runs once, with the scope and whatever parameters the first
    // lookup supplies; later lookups get the cached instance, so any parameters they pass are
    // ignored.
    single(definition = SupportStatusCallsDefinition)
    single(definition = UiLayoutCallsDefinition)
    // Here this is the resolving Scope and it is the ParametersHolder from the get or inject call,
    // so values given through parametersOf reach the factory function on every lookup.
    factory { AuthCallsFactory(this, it) }
    factory { TokenRefreshCallDefinition(this, it) }
    factory { AccountCreateCallsDefinition(this, it) }
    factory { CmsCallsDefinition(this, it) }
    factory { ExploreCallsDefinition(this, it) }
    factory { SearchCallsDefinition(this, it) }
    factory { GoogleGeoCallsDefinition(this, it) }
    single(definition = SearchFiltersCallsDefinition)
    single(definition = UpdateLocationCallsDefinition)
    single(definition = SplitTestCallsDefinition)
    single(definition = AcquisitionCallsDefinition)
    single(definition = DiscountAvailabilityCallsDefinition)
    single(definition = UserCallsNoProxyAuthorizedDefinition)
    // The named qualifier keeps this binding apart from unqualified lookups, so a caller must ask
    // for it with named("ShortTimeOutMyCarsCalls"). Each such request builds a new instance,
    // unlike the unqualified MyCarsCalls single registered below.
    factory(named("ShortTimeOutMyCarsCalls")) { MyCarsCallsFactory(this, it) }
    single(definition = ModalDialogCallsDefinition)
    single(definition = KIQCallsDefinition)
    single(definition = ScanCallsDefinition)
    single(definition = MyCarsCallsDefinition)
    factory { FavoriteCallsFactory(this, it) }
    factory { TransitCallsFactory(this, it) }
    factory { LoanCallsFactory(this, it) }
    factory { LoanNonProxyCallsFactory(this, it) }
    factory { PlaidCallsFactory(this, it) }
    factory { VehicleCallsNoProxyFactory(this, it) }
    factory { VehicleDisplayPageCallsFactory(this, it) }
    factory { SearchResultsCallsFactory(this, it) }
    factory { AuthSearchResultsCallsFactory(this, it) }
    factory { DeliveryStatusCallsNoProxyFactory(this, it) }
    factory { DocumentCallsFactory(this, it) }
    factory { DocumentCallsNoProxyFactory(this, it) }
    // A definition object can also be called inside a factory lambda with the scope and parameters
    // forwarded. This gives the same construction as passing it as definition, but no instance is
    // shared between lookups.
    factory { OPDCallsDefinition(this, it) }
    factory { FinanceCallsDefinition(this, it) }
}
