/*
 * Builds the Koin dependency graph. brivolioModule binds app-wide services, such as the
 * environment, contexts, HTTP interceptors, REST clients, storage and many cache interfaces, while
 * the repository, utility, view model and Rx modules get their definitions from builder functions
 * that receive the Module. Each single entry hands construction to a definition function, called
 * with the resolving Scope and the DefinitionParameters, so this file holds only the wiring. Where
 * one type is bound more than once, a named qualifier tells the entries apart, and callers must
 * ask with the same qualifier. appModules gathers the modules into one list in a fixed order.
 */
package com.brivolio.brivolio.core.di

import android.content.Context
import android.content.SharedPreferences
import com.brivolio.brivolio.ApplicationState
import com.brivolio.brivolio.core.AbstractEnvironment
import com.brivolio.brivolio.core.cache.AppDatabase
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.cache.AppRatingInterface
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.CredentialsTempCacheInterface
import com.brivolio.brivolio.core.cache.CreditStatusInterface
import com.brivolio.brivolio.core.cache.CurrentChosenVehicleInterface
import com.brivolio.brivolio.core.cache.DeviceInfoInterface
import com.brivolio.brivolio.core.cache.DiscountInfoProviderInterface
import com.brivolio.brivolio.core.cache.FeatureIntroInterface
import com.brivolio.brivolio.core.cache.FinanceFilterInterface
import com.brivolio.brivolio.core.cache.GoogleApiKeysInterface
import com.brivolio.brivolio.core.cache.KiqInterface
import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.cache.LocalCacheManagerInterface
import com.brivolio.brivolio.core.cache.LogInAppLaunchInterface
import com.brivolio.brivolio.core.cache.ModalDialogInfoInterface
import com.brivolio.brivolio.core.cache.ModalDialogInterface
import com.brivolio.brivolio.core.cache.MostRecentPurchasedCarInterface
import com.brivolio.brivolio.core.cache.OwnedCarsInterface
import com.brivolio.brivolio.core.cache.PushNotificationRegInterface
import com.brivolio.brivolio.core.cache.RecallsManagerInterface
import com.brivolio.brivolio.core.cache.RecentKeywordSearchesInterface
import com.brivolio.brivolio.core.cache.RedToGreenInfoInterface
import com.brivolio.brivolio.core.cache.STCInfoInterface
import com.brivolio.brivolio.core.cache.ScanInterface
import com.brivolio.brivolio.core.cache.SelectCurrentCarInterface
import com.brivolio.brivolio.core.cache.SplitTestsCacheInterface
import com.brivolio.brivolio.core.cache.TimeTrackerInterface
import com.brivolio.brivolio.core.cache.UiLayoutInterface
import com.brivolio.brivolio.core.cache.UserLocationInterface
import com.brivolio.brivolio.core.cache.UserPreferenceFiltersInterface
import com.brivolio.brivolio.core.cache.VehicleInPurchaseInterface
import com.brivolio.brivolio.core.cache.VehicleRegistrationInfoInterface
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.interfaces.LogoutObserversInterface
import com.brivolio.brivolio.core.interfaces.PurchaseEnvironmentInterface
import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.core.notificationServices.NotificationSettingsInterface
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.cms.cache.CMSAppInfoCacheInterface
import com.brivolio.brivolio.features.expressCheckout.EXCOInfoInterface
import com.brivolio.brivolio.features.gallero.GalleroInfoInterface
import okhttp3.Authenticator
import okhttp3.Interceptor
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Each single is created once, lazily on first lookup, and the same object is then handed to every
 * later request for that type and qualifier. Inside each lambda, this is the Scope, so a
 * definition can resolve its own dependencies with get, and it holds the parameters passed by the
 * caller, if any.
 */
val brivolioModule = module {
    single<AbstractEnvironment> { EnvironmentDefinition(this, it) }
    // This unqualified Context and the one named applicationContext are separate entries built by
    // different functions. A get for Context with no qualifier returns only this one.
    single<Context> { ConsumerApplicationDefinition(this, it) }
    single<ApplicationState> { ConsumerApplicationProvider(this, it) }
    single<Authenticator> { TokenRefreshNeededAuthenticatorFactory(this, it) }
    // Both Interceptor bindings carry a qualifier because Koin keys entries by type plus
    // qualifier. Two unqualified Interceptor singles in this module, which does not allow
    // overriding, would fail when Koin starts.
    single<Interceptor>(named(BrivolioConstants.accessTokenInterceptor)) { AccessTokenInterceptorFactory(this, it) }
    single<Context>(named(BrivolioConstants.applicationContext)) { ConsumerApplicationProvider(this, it) }
    single<Interceptor>(named(BrivolioConstants.networkConnectionInterceptor)) {
        NetworkConnectivityInterceptorProvider(this, it)
    }
    single<LogoutObserversInterface> { LogoutObserversProvider(this, it) }
    single<PurchaseEnvironmentInterface> { EnvironmentProvider(this, it) }
    single<AppDatabase> { DatabaseDefinition(this, it) }
    single<NotificationSettingsInterface> { NotificationSettingsDefinition(this, it) }
    // Four RestClient entries differ only by qualifier: two take their names from RestClientType
    // and two from BrivolioConstants. If two of these names held equal strings, the entries would
    // collide at startup.
    single<RestClient>(named(RestClientType.BrivolioRestClient.type)) { BrivolioRestClientDefinition(this, it) }
    single<RestClient>(named(RestClientType.BrivolioProxyRestClient.type)) {
        BrivolioProxyRestClientDefinition(this, it)
    }
    single<RestClient>(named(BrivolioConstants.noAuthBasedProxyRestClient)) {
        AuthRestClientDefinition(this, it)
    }
    single<RestClient>(named(BrivolioConstants.noAuthBasedRestClient)) {
        AuthRestClientNoProxyDefinition(this, it)
    }
    single<SharedPreferences> { SharedPreferencesDefinition(this, it) }
    single<RecentKeywordSearchesInterface> { RecentKeywordSearchesProviderDefinition(this, it) }
    single<LocalCacheManagerInterface> { LocalCacheManagerDefinition(this, it) }
    single<CredentialsTempCacheInterface> { CredentialsProviderDefinition(this, it) }
    single<AuthInfoProviderInterface> { AuthInfoProviderDefinition(this, it) }
    single<CurrentChosenVehicleInterface> { CurrentChosenVehicleDefinition(this, it) }
    // MostRecentPurchasedCarInterface, OwnedCarsInterface and SelectCurrentCarInterface are each
    // built by a different numbered variant of CurrentChosenVehicleDefinition, so changing one
    // variant affects only its own interface.
    single<MostRecentPurchasedCarInterface> { CurrentChosenVehicleDefinition2(this, it) }
    single<OwnedCarsInterface> { CurrentChosenVehicleDefinition3(this, it) }
    single<TimeTrackerInterface> { TimeTrackerManagerDefinition(this, it) }
    single<SelectCurrentCarInterface> { CurrentChosenVehicleDefinition4(this, it) }
    // This uses the same definition function as CurrentChosenVehicleInterface, but it is a
    // separate entry with its own cached instance, so CurrentChosenVehicleDefinition runs once for
    // each entry, on the first lookup of each interface.
    single<VehicleInPurchaseInterface> { CurrentChosenVehicleDefinition(this, it) }
    // From here the definitions are objects. Each one is constructed first and then invoked with
    // the Scope and parameters, so a fresh definition object is made each time the lambda runs,
    // which for a single happens only on first lookup.
    single<UserLocationInterface> { UserLocationProviderDefinition()(this, it) }
    single<GoogleApiKeysInterface> { GoogleApiKeysProviderDefinition()(this, it) }
    single<CreditStatusInterface> { CreditStatusProviderDefinition()(this, it) }
    single<AppFootmarkInterface> { AppFootmarkProviderDefinition()(this, it) }
    single<PushNotificationRegInterface> { PushNotificationRegistrationProviderDefinition()(this, it) }
    single<RecallsManagerInterface> { RecallsManagerDefinition()(this, it) }
    single<UserPreferenceFiltersInterface> { UserPreferenceFiltersManagerDefinition()(this, it) }
    single<CMSAPPInfoInterface> { CMSAppInfoProviderDefinition()(this, it) }
    single<CMSAppInfoCacheInterface> { CMSAppInfoProviderDefinition2()(this, it) }
    single<LatestSearchFiltersInterface> { UserPreferenceFiltersManagerDefinition2()(this, it) }
    single<DiscountInfoProviderInterface> { DiscountInfoProviderDefinition()(this, it) }
    single<UiLayoutInterface> { UiLayoutProviderDefinition()(this, it) }
    single<DeviceInfoInterface> { DeviceInfoProviderDefinition()(this, it) }
    // From here the entries go back to functions called directly with the Scope and parameters,
    // with no object constructed first.
    single<AppRatingInterface> { AppRatingInfoManagerFactory(this, it) }
    single<STCInfoInterface> { STCInfoManagerFactory(this, it) }
    single<FinanceFilterInterface> { FinanceFilterProviderFactory(this, it) }
    single<LogInAppLaunchInterface> { LogInAppLaunchManagerFactory(this, it) }
    single<FeatureIntroInterface> { FeatureIntroManagerFactory(this, it) }
    single<VehicleRegistrationInfoInterface> { VehicleRegistrationInfoProviderFactory(this, it) }
    single<SplitTestsCacheInterface> { SplitTestsCacheManagerFactory(this, it) }
    single<ModalDialogInfoInterface> { ModalDialogInfoManagerFactory(this, it) }
    single<ModalDialogInterface> { ModalDialogManagerFactory(this, it) }
    single<KiqInterface> { KiqManagerFactory(this, it) }
    single<EXCOInfoInterface> { EXCOInfoManagerFactory(this, it) }
    single<ScanInterface> { ScanManagerFactory(this, it) }
    single<GalleroInfoInterface> { GalleroInfoManagerFactory(this, it) }
    single<RedToGreenInfoInterface> { RedToGreenInfoManagerProvider(this, it) }
}

/**
 * The module body hands its Module receiver to RepoModule, which adds the repository definitions;
 * nothing is declared inline here.
 */
val repoModule = module(override = true) {
    RepoModule(this)
}

/**
 * Utility definitions come from UtilModuleDefinition, applied to this Module in the same way.
 */
val utilModule = module(override = true) {
    UtilModuleDefinition(this)
}

/**
 * Rx definitions come from RxModuleDefinition, applied to this Module.
 */
val rxModule = module(override = true) {
    RxModuleDefinition(this)
}

/**
 * The modules load in this order. In a module that allows overriding, a definition replaces an
 * earlier one with the same type and qualifier instead of failing the start.
 */
val appModules: List<Module> = listOf(
    brivolioModule,
    apiModule,
    repoModule,
    utilModule,
    module(override = true, moduleDeclaration = viewModelModule),
    rxModule
)
