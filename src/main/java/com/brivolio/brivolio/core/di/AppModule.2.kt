/*
 * Groups Koin definitions into four modules, all declared with override = true so that each
 * definition may replace one of the same type from a module loaded earlier. apiModule builds the
 * proxy api from one container dependency. utilModule registers several helper singletons, most
 * built from the Android context. viewModelModule maps factory functions to view model definitions
 * and also holds two singles. rxModule triggers an Rx plugin setup as a single. Each view model
 * takes its inputs either from values passed at injection through params or from the container
 * through get(), and no entry mixes the two.
 */
package com.brivolio.brivolio.core.di

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/*
 * What this file declared and the app has is in AppModule.kt (brivolioModule, repoModule,
 * utilModule, rxModule, appModules), AppModuleKt.kt (apiModule) and ViewModelModule.kt. What stays
 * here names packages and classes absent from the whole tree, so the file is kept out of the build.
 */

val apiModule = module(override = true) {
    // createProxyApi gets its one argument by type from the container, so that type must be
    // registered in a loaded module before the api is first resolved.
    singleDefinition {
        BrivolioApiFactory.createProxyApi(get())
    }
}

/**
 * Every androidContext() call in this module throws when resolved unless Koin was given an Android
 * context at start-up.
 */
val utilModule = module(override = true) {

    //Info
    singleDefinition { DeviceInfo(androidContext()) }

    //Key Value Storage
    singleDefinition {
        // serverUtils and moshiSerializer are resolved by type only when the storage is first
        // built. If either is not registered, that first resolution fails.
        BrivolioDataSP(
            context = androidContext(),
            serverUtils = get(),
            moshiSerializer = get()
        )
    }

    tracker()

    singleDefinition { ResourceUtils(androidContext()) }

    // This takes no arguments, so unlike its neighbours it needs no Android context to be created.
    singleDefinition { LifecycleCloser() }
}

/**
 * Each viewModel lambda receives the values passed at injection as params, and every params.get()
 * reads one of them. A caller must supply each value its factory reads, or creating the view model
 * fails.
 */
val viewModelModule = module(override = true) {

    // Reads two values from params, so callers must pass both when injecting this view model.
    viewModel { params -> com.brivolio.brivolio.main.di.main(params.get(), params.get()) }
    viewModel { params ->
        com.brivolio.brivolio.features.onBoarding.fragment.di.onBoardingMainEntrance(
            params.get()
        )
    }

    // As in most entries here, params is declared but never read, so this view model needs nothing
    // passed at injection.
    viewModel { params -> com.brivolio.brivolio.features.filters.di.filterRootFragmentEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.inventory.yourResults.di.yourResultsFragment() }
    viewModel { params -> com.brivolio.brivolio.features.inventory.savedCars.di.savedCarsFragmentEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.inventory.recentlyViewed.di.recentlyViewedEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.onBoarding.locationMain.di.onBoardingLandingEntrance() }
    // handle is a named argument, so it must keep matching the parameter name in
    // searchMainEntrance. The value still comes from params.
    viewModel { params ->
        com.brivolio.brivolio.features.search.di.searchMainEntrance(
            handle = params.get()
        )
    }

    viewModel { params ->
        com.brivolio.brivolio.features.explore.exploreMain.di.exploreMainEntrance(
            params.get()
        )
    }
    viewModel { params -> com.brivolio.brivolio.features.explore.sortFilter.di.sortFilterEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.onBoarding.locationFind.di.onBoardingLocateMeEntrance() }
    viewModel { params ->
        com.brivolio.brivolio.features.search.main.di.searchAllMainViewModel(
            handle = params.get()
        )
    }
    viewModel { params -> com.brivolio.brivolio.features.account.switchAccount.di.updateEmailEntrance() }
    // This entry also reads from params twice, so callers must pass two values, as for main above.
    viewModel { params ->
        com.brivolio.brivolio.features.mycars.main.di.mycarMainEntrance(
            params.get(),
            params.get()
        )
    }
    viewModel { params -> com.brivolio.brivolio.features.account.Account.di.accountMainEntrance() }
    // Ignores params and resolves both arguments from the container by the qualifiers
    // guestViewModel and accountViewModel. Each must be registered under exactly that name, or
    // creating this view model throws.
    viewModel { params ->
        com.brivolio.brivolio.main.splashScreenFragment.di.splashScreenFragmentEntrance(
            get(named("guestViewModel")),
            get(named("accountViewModel"))
        )
    }
    // This entry and the next call two factories from the same package, and each reads one value
    // from params.
    viewModel { params ->
        com.brivolio.brivolio.features.account.profile.fullProfile.userProfileDataEntrance(
            params.get()
        )
    }
    viewModel { params ->
        com.brivolio.brivolio.features.account.profile.fullProfile.userAddressesDataEntrance(
            params.get()
        )
    }
    viewModel { params ->
        com.brivolio.brivolio.features.account.deregulation.di.deregulationEntrance(
            params.get()
        )
    }
    viewModel { params ->
        com.brivolio.brivolio.features.account.signIn.di.signInEntrance(
            params.get()
        )
    }
    viewModel { params -> com.brivolio.brivolio.features.account.signIn.di.changePwdEntrance() }
    viewModel { params ->
        com.brivolio.brivolio.features.account.completeOnBoarding.di.completeOnBoardingEntrance(
            handle = params.get()
        )
    }
    viewModel { params -> com.brivolio.brivolio.features.myCars.ownCarOptions.di.OwnedCarOptionsEntrance() }
    viewModel { params ->
        com.brivolio.brivolio.features.myCars.updateLicence.di.updateLicencePlateEntrance(
            params.get()
        )
    }
    viewModel { params ->
        com.brivolio.brivolio.features.myCars.updateMileage.di.updateMilesFromCloudEntrance(
            params.get()
        )
    }
    viewModel { params ->
        com.brivolio.brivolio.features.myCars.fastTrack.di.FastTrackMainEntrance(
            params.get()
        )
    }
    viewModel { params ->
        com.brivolio.brivolio.features.myCars.fastTrack.clearID.ClearTitleCameraViewEntrance(
            params.get()
        )
    }
    // Uses get(), not params.get(), so the argument comes from the container by type and any
    // values passed at injection are ignored. The configuration entries below and the monetize
    // filter entry follow the same pattern.
    viewModel { params ->
        com.brivolio.brivolio.features.myCars.disputeTicketsFragment.viewModel.entity.DisputeTicketsFragmentEntrance(
            get()
        )
    }
    viewModel { params ->
        com.brivolio.brivolio.features.config.configurationFragment.di.configurationEntrance(
            get()
        )
    }
    viewModel { params ->
        com.brivolio.brivolio.features.config.environmentConfiguration.di.environmentConfigurationEntrance(
            get()
        )
    }
    viewModel { params ->
        com.brivolio.brivolio.features.config.apiConfig.di.configurationApiEntrance(
            get()
        )
    }
    // handle comes from params, as in the search and onboarding completion entries above.
    viewModel { params ->
        com.brivolio.brivolio.features.mycars.carDetails.main.di.myCarDetailsEntrance(
            handle = params.get()
        )
    }

    viewModel { params ->
        com.brivolio.brivolio.features.mycars.carDetails.fastTrackFlowSourceMain.fastTrackSourceTrack.di.fastTrackSourceTrackEntrance(
            params.get()
        )
    }
    // myMileCallMainEntrance and myMileEntrance come from the same package but are registered as
    // separate view models, and neither reads params.
    viewModel { params -> com.brivolio.brivolio.features.expressCheckout.myMile.di.myMileCallMainEntrance() }

    viewModel { params ->
        com.brivolio.brivolio.features.mycars.carDetails.manageMycar.di.manageModifyEntrance(
            params.get()
        )
    }
    viewModel { params -> com.brivolio.brivolio.features.expressCheckout.myMile.di.myMileEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.expressCheckout.kiq.entity.kiqEntrance() }
    viewModel { params ->
        com.brivolio.brivolio.features.expressCheckout.kiqVehicleDetails.entity.kiqVehicleDetailEntrance(
            handle = params.get()
        )
    }
    viewModel { params ->
        com.brivolio.brivolio.features.expressCheckout.howMuchKiq.entity.HowMuchKiqEntrance(
            handle = params.get()
        )
    }
    viewModel { params -> com.brivolio.brivolio.features.preFiGuest.myFinance.preFiGuestEntrance() }
    viewModel { params ->
        com.brivolio.brivolio.features.paymentHub.whatsEnabled.whatsEnabledPaymentEntrance()
    }
    viewModel { params ->
        com.brivolio.brivolio.features.paymentHub.paymentForm.di.paymentFormEntrance(
            params.get()
        )
    }
    viewModel { params ->
        com.brivolio.brivolio.features.locatorFloatinActionMenu.di.floatingActionEntrance(
            params.get()
        )
    }
    viewModel { params ->
        com.brivolio.brivolio.features.paymentHub.paymentCompleted.viewModel.paymentCompletedEntrance(
            params.get()
        )
    }
    viewModel { params -> com.brivolio.brivolio.features.account.User.di.userEntrance() }
    // This is a single, not a view model: the handler is built once on first request, and that one
    // instance is shared by every caller.
    single {
        com.brivolio.brivolio.features.paymentHub.chasePayment.entity.providePaymentProxyClbkHandler()
    }
    viewModel { params -> com.brivolio.brivolio.features.paymentHub.chasePayment.di.chasePaymentEntrance() }
    viewModel { params ->
        com.brivolio.brivolio.features.paymentHub.payPal.di.payPalEntrance(
            params.get()
        )
    }
    viewModel { params ->
        com.brivolio.brivolio.features.paymentHub.paymentProgress.service.di.paymentProgressEntrance()
    }
    viewModel { params ->
        com.brivolio.brivolio.features.paymentHub.paymentHub.entity.paymentHubTypeOverlayEntrance(
            params.get()
        )
    }
    viewModel { params -> com.brivolio.brivolio.features.paymentHub.setup.di.setupEntrance() }
    // documentSignEntrance exists in two packages. The fully qualified names here and in the next
    // entry keep the two factories apart, and the next entry passes its value by the named
    // argument handle.
    viewModel { params ->
        com.brivolio.brivolio.features.documentSign.service.di.documentSignEntrance(
            params.get()
        )
    }
    viewModel { params ->
        com.brivolio.brivolio.features.documentSign.webView.di.documentSignEntrance(
            handle = params.get()
        )
    }
    // Because this is a single, params are read only on the first resolution. Later requests get
    // that same instance, and any values they pass are ignored.
    single { params ->
        com.brivolio.brivolio.features.chat.entity.di.chatMQProvider(
            params.get(),
            params.get()
        )
    }
    // Reads one value from params, like the four chat entries that follow.
    viewModel { params -> com.brivolio.brivolio.features.chat.entity.di.chatMainEntrance(params.get()) }
    viewModel { params ->
        com.brivolio.brivolio.features.chat.active.service.di.activeChatEntrance(
            params.get()
        )
    }
    viewModel { params ->
        com.brivolio.brivolio.features.chat.list.services.di.chatListEntrance(
            params.get()
        )
    }
    viewModel { params ->
        com.brivolio.brivolio.features.chat.transfer.service.di.chatTransferEntrance(
            params.get()
        )
    }
    viewModel { params ->
        com.brivolio.brivolio.features.chat.lastView.di.activeChatReviewEntrance(
            params.get()
        )
    }
    viewModel { params -> com.brivolio.brivolio.features.chat.shoppingFor.di.chatSaveCarListEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.chat.shoppingFor.di.saveCarListEntrance() }
    viewModel { params ->
        com.brivolio.brivolio.features.chat.listEntryPoint.service.di.chatSupportCategoriesEntrance(
            params.get()
        )
    }
    // Reads one value from params, while the locator entries after it read none.
    viewModel { params ->
        com.brivolio.brivolio.features.commonClasses.locator.di.LocatorMainEntrance(
            params.get()
        )
    }
    viewModel { params -> com.brivolio.brivolio.features.locator.quicking.di.QuickingEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.locator.keyValue_Location.di.KeyValue_LocationEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.locator.lastSeen.di.LastSeenEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.locator.parked.di.ParkedEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.inventory.borwseSRP.viewModel.InventoryMainEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.inventory.borwseSRP.viewModel.LoadingSRPEntrance() }
    viewModel { params ->
        com.brivolio.brivolio.features.inventory.filterSRP.entity.FilterSrpEntrance(
            params.get()
        )
    }
    viewModel { params -> com.brivolio.brivolio.features.iovation.di.wrapperEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.iovation.di.continueTheProcessEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.storeLocator.di.StoreLocatorMainEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.storeLocator.di.LocationBaseEntrance() }
    viewModel { params ->
        com.brivolio.brivolio.features.inapppopup.di.monetizeFilterFragmentEntrance(
            get()
        )
    }
    // Reads one value from params, while the zip code entry after it reads none.
    viewModel { params ->
        com.brivolio.brivolio.features.landing.di.homeScreenEntrance(
            params.get()
        )
    }
    viewModel { params -> com.brivolio.brivolio.features.landing.di.zipCodeFragmentEntrance() }
    viewModel { params ->
        com.brivolio.brivolio.features.brandCode.di.enterBrandCodeFragmentEntrance(
            handle = params.get()
        )
    }
    // The sell flow registers one view model per step from a single di package. None of them reads
    // params, so each can be injected without passing values.
    viewModel { params -> com.brivolio.brivolio.features.mycars.sell.di.sellMyCarEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.mycars.sell.di.identificationEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.mycars.sell.di.vinCodeEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.mycars.sell.di.licensePlateEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.mycars.sell.di.selectEquipmentEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.mycars.sell.di.getSellCarFragmentList() }
    viewModel { params -> com.brivolio.brivolio.features.mycars.sell.di.licensePlateCameraEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.mycars.sell.di.barCodeCameraEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.mycars.sell.di.imagesUploaderMyCarEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.mycars.sell.di.identificationInfoCarEntrance() }
    // This lambda has no named parameter. The injection parameters still arrive as it, but this
    // factory does not read them.
    viewModel {
        com.brivolio.brivolio.features.mycars.sell.di.individualAppraiseCarInfoFragmentEntrance()
    }
    viewModel { params -> com.brivolio.brivolio.features.mycars.sell.di.selectMakeCarInfoEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.mycars.sell.di.selectModelCarInfoEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.mycars.sell.di.selectYearCarInfoEntrance() }
    viewModel { params ->
        com.brivolio.brivolio.features.mycars.sell.di.selectTrimMainEntrance()
    }
    viewModel { params -> com.brivolio.brivolio.features.mycars.sell.di.selectMileageCarInfoEntrance() }
    viewModel { params ->
        com.brivolio.brivolio.features.mycars.sell.di.vehicleConditionFragmentEntrance()
    }
    viewModel { params ->
        com.brivolio.brivolio.features.mycars.sell.di.individualSummaryCompletorFragmentEntrance()
    }
    viewModel { params ->
        com.brivolio.brivolio.features.mycars.sell.di.createAppointmentForCarAppraiseEntrance()
    }
    viewModel { params -> com.brivolio.brivolio.features.account.account.di.accountEntrance() }
    viewModel { params -> com.brivolio.brivolio.features.documentSign.di.documentMainEntrance() }
    viewModel { params ->
        com.brivolio.brivolio.features.documentSign.ownCarStep.di.OwnCarDocumentSignEntrance()
    }
    viewModel { params ->
        com.brivolio.brivolio.features.documentSign.ownCarStep.di.OwnCarDocumentPickUpEntrance()
    }
    // Both arguments are resolved from the container by type, so those types must be registered
    // before this view model is requested.
    viewModel { params ->
        com.brivolio.brivolio.features.react.di.reactPickUpEntrance(
            get(),
            get()
        )
    }
}

/**
 * Koin creates a single lazily unless createdAtStart is set, so initRxPlugins runs only when
 * something first resolves this definition, not when the module is loaded.
 */
val rxModule = module(override = true) {
    single { ComponentRegistry.initRxPlugins(androidContext()) }
}
