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
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Declaration order does not set creation order. Instances are built lazily when first resolved,
 * so a binding may rely on one declared below it.
 */
val brivolioModule = module {
    // Every factory receives the parameters of the first request that creates its instance.
    // Because each binding is a single, parameters passed to later requests are ignored once the
    // instance exists.
    single<AbstractEnvironment> { createAbstractEnvironment(it) }
    // This is the only unqualified Context binding, so a plain Context request gets this one. The
    // application context must be asked for by its name.
    single<Context> { createConsumerApplication(it) }
    single<ApplicationState> { createApplicationState(it) }
    // This Authenticator is unqualified, so it is the one any unqualified Authenticator request
    // receives.
    single<Authenticator> { createTokenRefreshNeededAuthenticator(it) }
    // Both Interceptor bindings are named, so an Interceptor request without a qualifier finds no
    // match. Each one must be asked for by its constant.
    single<Interceptor>(named(BrivolioConstants.accessTokenInterceptor)) { createAccessTokenInterceptor(it) }
    // This shares the Context type with the unqualified binding and is told apart only by this
    // name. Adding another Context binding under the same name would clash with it.
    single<Context>(named(BrivolioConstants.applicationContext)) { createApplicationContext(it) }
    single<Interceptor>(named(BrivolioConstants.networkConnectionInterceptor)) {
        createNetworkConnectivityInterceptor(it)
    }
    single<LogoutObserversInterface> { createLogoutObservers(it) }
    single<PurchaseEnvironmentInterface> { createPurchaseEnvironment(it) }
    single<AppDatabase> { createAppDatabase(it) }
    single<NotificationSettingsInterface> { createNotificationSettings(it) }
    // All four RestClient bindings are qualified, two by RestClientType and two by constants. The
    // four names must stay distinct or one binding replaces another.
    single<RestClient>(named(RestClientType.BrivolioRestClient.type)) { createBrivolioRestClient(it) }
    single<RestClient>(named(RestClientType.BrivolioProxyRestClient.type)) {
        createBrivolioProxyRestClient(it)
    }
    single<RestClient>(named(BrivolioConstants.noAuthBasedProxyRestClient)) {
        createNoAuthBasedProxyRestClient(it)
    }
    single<RestClient>(named(BrivolioConstants.noAuthBasedRestClient)) {
        createNoAuthBasedRestClient(it)
    }
    // There is a single unqualified SharedPreferences, so every cache that asks for one shares
    // this instance.
    single<SharedPreferences> { createSharedPreferences(it) }
    single<RecentKeywordSearchesInterface> { createRecentKeywordSearches(it) }
    single<LocalCacheManagerInterface> { createLocalCacheManager(it) }
    single<CredentialsTempCacheInterface> { createCredentialsProvider(it) }
    single<AuthInfoProviderInterface> { createAuthInfoProvider(it) }
    single<CurrentChosenVehicleInterface> { createCurrentChosenVehicle(it) }
    single<MostRecentPurchasedCarInterface> { createMostRecentPurchasedCar(it) }
    single<OwnedCarsInterface> { createOwnedCars(it) }
    single<TimeTrackerInterface> { createTimeTracker(it) }
    single<SelectCurrentCarInterface> { createSelectCurrentCar(it) }
    single<VehicleInPurchaseInterface> { createVehicleInPurchase(it) }
    single<UserLocationInterface> { createUserLocation(it) }
    single<GoogleApiKeysInterface> { createGoogleApiKeys(it) }
    single<CreditStatusInterface> { createCreditStatus(it) }
    single<AppFootmarkInterface> { createAppFootmark(it) }
    single<PushNotificationRegInterface> { createPushNotificationRegistration(it) }
    single<RecallsManagerInterface> { createRecallsManager(it) }
    single<UserPreferenceFiltersInterface> { createUserPreferenceFilters(it) }
    single<CMSAPPInfoInterface> { createCmsAppInfo(it) }
    single<CMSAppInfoCacheInterface> { createCmsAppInfoCache(it) }
    single<LatestSearchFiltersInterface> { createLatestSearchFilters(it) }
    single<DiscountInfoProviderInterface> { createDiscountInfoProvider(it) }
    single<UiLayoutInterface> { createUiLayout(it) }
    single<DeviceInfoInterface> { createDeviceInfo(it) }
    single<AppRatingInterface> { createAppRatingInfo(it) }
    single<STCInfoInterface> { createStcInfo(it) }
    single<FinanceFilterInterface> { createFinanceFilter(it) }
    single<LogInAppLaunchInterface> { createLogInAppLaunch(it) }
    single<FeatureIntroInterface> { createFeatureIntro(it) }
    single<VehicleRegistrationInfoInterface> { createVehicleRegistrationInfo(it) }
    single<SplitTestsCacheInterface> { createSplitTestsCache(it) }
    single<ModalDialogInfoInterface> { createModalDialogInfo(it) }
    single<ModalDialogInterface> { createModalDialog(it) }
    single<KiqInterface> { createKiq(it) }
    single<EXCOInfoInterface> { createExcoInfo(it) }
    single<ScanInterface> { createScan(it) }
    single<GalleroInfoInterface> { createGalleroInfo(it) }
    single<RedToGreenInfoInterface> { createRedToGreenInfo(it) }
}
