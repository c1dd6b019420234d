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
 * Every binding is a factory, so each get or inject builds a fresh instance and nothing is shared
 * between consumers. No constructor takes arguments, so none of these definitions depends on other
 * bindings in the graph.
 */
internal val apiModule = module {
    factory { SupportStatusCalls() }
    factory { UiLayoutCalls() }
    factory { AuthCalls() }
    factory { TokenRefreshCall() }
    factory { AccountCreateCalls() }
    factory { CMSCalls() }
    factory { ExploreCalls() }
    factory { SearchCalls() }
    factory { GoogleGeoCalls() }
    factory { SearchFiltersCalls() }
    factory { UpdateLocationCalls() }
    factory { SplitTestCalls() }
    factory { AcquisitionCalls() }
    factory { DiscountAvailabilityCalls() }
    factory { UserCallsNoProxyAuthorized() }
    // The qualified and unqualified MyCarsCalls bindings are built identically here, so any
    // difference between them must come from elsewhere. The name only keeps the two definitions
    // apart: an injection site gets this one only by asking for the "ShortTimeOutMyCarsCalls"
    // qualifier.
    factory(named("ShortTimeOutMyCarsCalls")) { MyCarsCalls() }
    factory { ModalDialogCalls() }
    factory { KIQCalls() }
    factory { ScanCalls() }
    // This is the unqualified binding, so a plain request for MyCarsCalls resolves here, not to
    // the named definition above.
    factory { MyCarsCalls() }
    factory { FavoriteCalls() }
    factory { TransitCalls() }
    factory { LoanCalls() }
    factory { LoanNonProxyCalls() }
    factory { PlaidCalls() }
    factory { VehicleCallsNoProxy() }
    factory { VehicleDisplayPageCalls() }
    factory { SearchResultsCalls() }
    factory { AuthSearchResultsCalls() }
    factory { DeliveryStatusCallsNoProxy() }
    factory { DocumentCalls() }
    factory { DocumentCallsNoProxy() }
    factory { OPDCalls() }
    factory { FinanceCalls() }
}
