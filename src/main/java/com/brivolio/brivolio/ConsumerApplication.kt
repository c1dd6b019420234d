/*
 * Sets up process-wide services once at application start and offers login-dependent sync and
 * logout steps. onCreate fills the companion handles (database, environment, logout observers),
 * starts Koin, then Firebase, Rx assembly tracking and the Fresco image pipeline. The Koin-backed
 * lazy properties resolve only on first use, so they must not be read before startKoin has run. If
 * a user is already logged in, startup syncs user state and registers for push messages. logout
 * undoes this by wiping cached tables, notifying logout observers and unregistering from push
 * messages.
 */
package com.brivolio.brivolio

import android.app.Application
import android.content.Intent
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.room.Room
import com.akaita.java.rxjava2debug.RxJava2Debug
import com.brivolio.brivolio.core.AbstractEnvironment
import com.brivolio.brivolio.core.ProdEnvironment
import com.brivolio.brivolio.core.TestEnvironment
import com.brivolio.brivolio.core.cache.AppDatabase
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.DeviceInfoInterface
import com.brivolio.brivolio.core.cache.UserLocationInterface
import com.brivolio.brivolio.core.di.appModules
import com.brivolio.brivolio.core.interfaces.LogoutObservers
import com.brivolio.brivolio.core.interfaces.LogoutObserversInterface
import com.brivolio.brivolio.core.notificationServices.BrivolioNotificationHandler
import com.brivolio.brivolio.core.notificationServices.FCMRegistrationIntentService
import com.brivolio.brivolio.core.notificationServices.FCMUnregisterIntentService
import com.brivolio.brivolio.features.config.ConfigViewModel
import com.brivolio.brivolio.features.finance.viewModel.FinanceViewModel
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import hu.akarnokd.rxjava2.debug.RxJavaAssemblyTracking
import io.reactivex.disposables.CompositeDisposable
import io.gallero.sap.SdkFeature
import io.gallero.sap.Status
import io.gallero.sdk.GalleroSDKInitializer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.core.context.startKoin

/**
 * Also carries the in-memory dialog flags required by ApplicationState.
 */
class ConsumerApplication : Application(), ApplicationState {
    /**
     * Static handles assigned in onCreate; as lateinit fields, reading any of them before onCreate
     * has run throws UninitializedPropertyAccessException.
     */
    companion object {
        // Instance we can access easily
        lateinit var me: ConsumerApplication

        lateinit var db: AppDatabase

        /**
         * Selects which environment supplies the licence used in onCreate and the name returned by
         * getEnvironment.
         */
        lateinit var environment: AbstractEnvironment;

        lateinit var logoutObservers: LogoutObserversInterface
    }

    /**
     * Held only in memory, so a new process starts both flags at false again.
     */
    override var hasShownPurchaseDialog: Boolean = false
    override var hasShownManheimDialog: Boolean = false

    /**
     * Each lookup resolves from Koin's root scope on first access and is then reused for the life
     * of the process.
     */
    private val financeViewModel: FinanceViewModel by lazy { getKoin().rootScope.get<FinanceViewModel>() }
    private val configViewModel: ConfigViewModel by lazy { getKoin().rootScope.get<ConfigViewModel>() }
    private val authInfo: AuthInfoProviderInterface by lazy { getKoin().rootScope.get<AuthInfoProviderInterface>() }
    private val userLocation: UserLocationInterface by lazy { getKoin().rootScope.get<UserLocationInterface>() }
    private val deviceInfoProvider: DeviceInfoInterface by lazy { getKoin().rootScope.get<DeviceInfoInterface>() }
    protected val appFootmarkProvider: AppFootmarkInterface by lazy { getKoin().rootScope.get<AppFootmarkInterface>() }


    /**
     * Cleared in onTerminate, which releases any subscriptions added to it.
     */
    protected var compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()

        BrivolioNotificationHandler.createChannelAndHandleNotifications(applicationContext)
        me = this


        // With destructive fallback, a schema version change that has no migration drops and
        // recreates the tables, losing cached rows rather than failing at open.
        db = Room.databaseBuilder(applicationContext,
                AppDatabase::class.java, "appDB")
                .fallbackToDestructiveMigration()
                .build()

        // Set the environment to Prod
        environment = ProdEnvironment

        logoutObservers = LogoutObservers()

        startKoin{
            modules(appModules)
        }

        FirebaseApp.initializeApp(this)


        // Records where Rx chains were assembled so error stack traces point at the building code,
        // limited to the listed package prefixes.
        RxJava2Debug.enableRxJava2AssemblyTracking(arrayOf("com.brivolio.brivolio", "io.reactivex.rxjava2"))
        RxJavaAssemblyTracking.enable()

        // Progressive JPEG decoding plus downsampling lets large network images show early and
        // decode at reduced size.
        val config = ImagePipelineConfig.newBuilder(this)
                .setProgressiveJpegConfig(SimpleProgressiveJpegConfig())
                .setResizeAndRotateEnabledForNetwork(true)
                .setDownsampleEnabled(true)
                .build()
        Fresco.initialize(this,config)

        val observer = AppLifecycleObserver()
        // Observes the whole process moving between foreground and background, not a single
        // activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer);

        configViewModel.getSplitTestInfo()

        // Register with notification hubs if already logged in
        if (authInfo.isLoggedIn()) {
            // Runs only for a stored login; a fresh login reaches these steps elsewhere.
            syncApp()
            registerWithNotificationHubs()
        }

        // The licence comes from the selected environment, and the handler below runs when the
        // licence check reports a problem.
        GalleroSDKInitializer()
            .withLogging(false)
            .license(this, environment.galleroLicense)
            .licenceErrorHandler{ status, feature ->

                var err: String = ""
                // An okay or trial status means the licence itself holds, so the error names the
                // missing feature; e.g. StatusTrial with feature X gives "Missing SDK feature in
                // license: X", while any other status reports the status name.
                if (status == Status.StatusOkay || status == Status.StatusTrial) {
                    err = "License Error! Missing SDK feature in license: " + feature.name
                } else {
                    err = "License Error! License status: " + status.name
                }
                Log.e("ConsumerApplication", err)
                FirebaseCrashlytics.getInstance().recordException(Exception(err))

                Log.d("ConsumerApplication", "License status: " + status.name)
                if (feature != SdkFeature.NoSdkFeature) {
                    Log.d("ConsumerApplication", "Missing SDK feature in license: " + feature.name)
                }
            }
            .initialize(this)

    }

    private fun getEnvironment(): String {
        // Any environment other than the two named ones falls through to the else branch.
        return when (environment) {
            TestEnvironment -> "test"
            ProdEnvironment -> "prod"
            else -> {
                ""
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        // TRIM_MEMORY_RUNNING_CRITICAL is 15, so TRIM_MEMORY_COMPLETE (80) clears the image caches
        // while TRIM_MEMORY_RUNNING_LOW (10) does nothing.
        when {
            level >= TRIM_MEMORY_RUNNING_CRITICAL -> {
                FirebaseCrashlytics.getInstance()
                    .recordException(Exception("VDP gallery screen is running low on memory"))
                // Empties Fresco's memory and disk caches; images are fetched again on next use.
                Fresco.getImagePipeline().clearCaches()
            }
        }
    }


    private fun registerWithNotificationHubs() {
        // Without Play Services, registration is skipped quietly apart from the log line in
        // checkPlayServices.
        if (checkPlayServices()) {
            // Start IntentService to register this application with FCM.
            val intent = Intent(this, FCMRegistrationIntentService::class.java)
            FCMRegistrationIntentService.enqueueWork(this, intent)
        }
    }

    private fun unregisterWithNotificationHubs() {

        if (checkPlayServices()) {
            // Start IntentService to unregister this application from FCM.
            val intent = Intent(this, FCMUnregisterIntentService::class.java)
            FCMUnregisterIntentService.enqueueWork(this, intent)
        }
    }

    /**
     * Any result other than SUCCESS counts as unavailable, including states the user could resolve
     * by updating.
     */
    private fun checkPlayServices(): Boolean {
        val resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.i("ConsumerApplication", "This device is not supported by Google Play Services.")
            return false
        }
        return true
    }


    /**
     * Tags crash reports with the user id, refreshes credit status and resets the stored soonest
     * transfer so it is worked out again.
     */
    fun syncApp() {
        // Set Crashlytics Custom Key
        FirebaseCrashlytics.getInstance().setCustomKey("User_Id", authInfo.user_id)

        financeViewModel.getCreditStatus();

        userLocation.lastSavedSoonestTransfer = null
    }


    fun logout() {
        // clear all local data

        // Clean our Database
        GlobalScope.launch {
            // The three deletes run in order inside this one block.
            async {
                db.lifestyleDao().deleteAll()
                db.ownedVehicleDao().deleteAll()
                db.myCarsDao().deleteAll()
            }
        }

        // Clean all Observers in ViewModels etc
        logoutObservers.logoutClean()

        // Unregister from FCM Notifications
        unregisterWithNotificationHubs()
    }


    override fun onTerminate() {
        super.onTerminate()
        compositeDisposable?.clear()
    }
}
