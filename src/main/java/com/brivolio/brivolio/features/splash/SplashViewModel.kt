/*
 * Runs the splash-screen prefetch: it fires the owned-cars, three CMS, UI layout and modal dialog
 * requests in parallel, caches each result, and reports completion through isPrefetchInfoDone.
 * Every request's success or error handler pushes a value into a PublishSubject. In init,
 * combineLatestDelayError joins the three CMS subjects into cmsInfoBS, then joins cmsInfoBS,
 * myCarsInfoBS and modalDialogBS into the done flag. Error handlers emit empty placeholders, so
 * one failed request still lets the gates open. The gates are subscribed in init, before
 * fetchOverallServiceInfo runs, because a PublishSubject drops values emitted while it has no
 * subscriber.
 */
package com.brivolio.brivolio.features.splash

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.DeviceInfoInterface
import com.brivolio.brivolio.core.cache.ModalDialogInterface
import com.brivolio.brivolio.core.cache.OwnedCarsInterface
import com.brivolio.brivolio.core.cache.UiLayoutInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.features.cms.cache.CMSAppInfoCacheInterface
import com.brivolio.brivolio.features.cms.model.response.CMSAppDeprecation
import com.brivolio.brivolio.features.cms.model.response.CMSAppMessage
import com.brivolio.brivolio.features.cms.model.response.CMSAppSetting
import com.brivolio.brivolio.features.cms.service.CMSRepoInterface
import com.brivolio.brivolio.features.config.ModalDialogRepoInterface
import com.brivolio.brivolio.features.config.Modals
import com.brivolio.brivolio.features.config.SupportStatusRepoInterface
import com.brivolio.brivolio.features.config.UiLayoutModel
import com.brivolio.brivolio.features.config.UiLayoutRepoInterface
import com.brivolio.brivolio.features.config.UiLayoutRequestModel
import com.brivolio.brivolio.features.config.UiLayoutResponseModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsModel
import com.brivolio.brivolio.features.mycars.ownedCars.service.MyCarsRepoInterface
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject

/**
 * Repos perform the network calls, and the cache/provider interfaces store their results for later
 * screens.
 */
class SplashViewModel(private val myCarsRepo: MyCarsRepoInterface,
                      private val supportStatusRepo: SupportStatusRepoInterface,
                      private val cmsRepo: CMSRepoInterface,
                      private val cmsInfoCache: CMSAppInfoCacheInterface,
                      private val uiLayoutRepo: UiLayoutRepoInterface,
                      private val uiLayoutProvider: UiLayoutInterface,
                      private val ownedCarsProvider: OwnedCarsInterface,
                      private val deviceInfoProvider: DeviceInfoInterface,
                      private val authInfoProvider: AuthInfoProviderInterface,
                      private val modalDialogRepo: ModalDialogRepoInterface,
                      private val modalDialogProvider: ModalDialogInterface) : ViewModelBase() {
    private val TAG = javaClass.simpleName
    override fun getTAG(): String {
        return TAG
    }

    /**
     * Receives success(true) each time the outer gate fires. A second fetchOverallServiceInfo call
     * emits again into subjects that already have values, so it posts again.
     */
    private val isPrefetchInfoDone: MutableLiveData<ResourceHolder<Boolean>> = MutableLiveData()
    fun isPrefetchInfoDone(): MutableLiveData<ResourceHolder<Boolean>> {
        return isPrefetchInfoDone
    }
    /**
     * Carries only a trigger. The value true marks that all three CMS calls have reported, whether
     * they succeeded or not.
     */
    private val cmsInfoBS = PublishSubject.create<Boolean>()
    private val myCarsInfoBS = PublishSubject.create<MyCarsModel>()
    private val uiLayoutBS = PublishSubject.create<UiLayoutResponseModel>()
    private val modalDialogBS = PublishSubject.create<Modals>()

    //CMS BS
    private val cmsDeprecationInfoBS = PublishSubject.create<CMSAppDeprecation>()
    private val cmsMessagesInfoBS = PublishSubject.create<List<CMSAppMessage>>()
    private val cmsSettingsInfoBS = PublishSubject.create<List<CMSAppSetting>>()

    init {
        // The inner gate emits only after each of the three CMS subjects has emitted at least
        // once. The combiner's Unit result is discarded, and the empty subscribe handlers only
        // keep the chain alive.
        addToDisposableBag(
                Observable.combineLatestDelayError(arrayOf(
                        cmsDeprecationInfoBS,
                        cmsMessagesInfoBS,
                        cmsSettingsInfoBS),
                        Function<Array<Any?>, Unit> {
                            cmsInfoBS.onNext(true)
                        }
                ).subscribe({}, {}, {}))

        // The outer gate waits for the CMS trigger, the owned cars and the modal dialogs. The UI
        // layout subject is not one of its sources, so the layout request never holds back the
        // done flag.
        addToDisposableBag(
                Observable.combineLatestDelayError(arrayOf(
                        cmsInfoBS,
                        myCarsInfoBS,
                        modalDialogBS),
                        Function<Array<Any?>, Unit> {
                            // postValue is used because LiveData accepts it from any thread, and
                            // the combiner runs on whichever thread the last source emitted on.
                            isPrefetchInfoDone().postValue(ResourceHolder.success(true))                        }
                ).subscribe({}, {}, {}))
    }
    fun fetchOverallServiceInfo() {

        // MY CARS CALL
        if ( authInfoProvider.isLoggedIn()) {
            // The timestamp is taken just before the request so the error handler can report how
            // long the call ran before failing. For example, a failure at 15000 ms logs "elapsed
            // time is: 15000".
            val myCarsReqTimeStamp = System.currentTimeMillis()
            addToDisposableBag(myCarsRepo.getMyCarsInfo(true).subscribe(
                    { myCarsResponse ->
                        ownedCarsProvider.saveAllOwnedCars(myCarsResponse.data)
                        // Emitted after saving, so the cars are cached by the time the gate can
                        // fire.
                        myCarsInfoBS.onNext(myCarsResponse)
                    },
                    {
                        val elapsedTime = System.currentTimeMillis() - myCarsReqTimeStamp
                        Log.d(TAG, "Elapsed time from my cars request being made: $elapsedTime")
                        FirebaseCrashlytics.getInstance().recordException(Exception("MyCars Endpoint is timed out in Splash Screen, elapsed time is: " + elapsedTime + ", exception message: " +  it.message))

                        // An empty model stands in for the failed response, so the outer gate
                        // still opens. The cached owned cars are not changed here.
                        myCarsInfoBS.onNext(MyCarsModel(emptyList()))
                    }
            ))
        } else {
            // Logged-out users skip the request but still need an emission, or the outer gate
            // would never fire.
            myCarsInfoBS.onNext(MyCarsModel(emptyList()))
        }

        // CMS INFO CALLS 1. Deprecation Info
        addToDisposableBag(cmsRepo.getAppDeprecationVersion(deviceInfoProvider.getAppVersion()).subscribe(
                {
                    // Cached before emitting, so the data is stored once the CMS gate opens.
                    cmsInfoCache.saveCurrentVersionDeprecatedInfo(it)
                    cmsDeprecationInfoBS.onNext(it)
                    Log.d("SplashVMCMS", it.toString())
                },
                {
                    FirebaseCrashlytics.getInstance().recordException(Exception("CMS Deprecation info returned error: " +  it.message))
                    // The placeholder is only emitted, so the CMS gate still opens; the cache is
                    // left untouched.
                    cmsDeprecationInfoBS.onNext(CMSAppDeprecation.empty())
                }
        ))
        // CMS INFO CALLS 2. Messages Info
        addToDisposableBag(cmsRepo.getAppMessages().subscribe(
                {
                    // Messages are saved one at a time, and then the whole list is emitted once.
                    it.forEach { message ->
                        cmsInfoCache.saveCMSAppMessageInfo(message)
                    }
                    cmsMessagesInfoBS.onNext(it)
                    Log.d("SplashVMCMS", it.toString())
                },
                {
                    FirebaseCrashlytics.getInstance().recordException(Exception("CMS Message info returned error: " +  it.message))
                    // An empty list keeps the CMS gate opening when the messages call fails.
                    // Nothing is written to the cache.
                    cmsMessagesInfoBS.onNext(emptyList())
                }
        ))

        // CMS INFO CALLS 3. Settings Info
        addToDisposableBag(cmsRepo.getAppSettings().subscribe(
                {

                    it.forEach { setting ->
                        cmsInfoCache.saveCMSAppSettingInfo(setting)
                    }
                    cmsSettingsInfoBS.onNext(it)
                    Log.d("SplashVMCMS", it.toString())
                },
                {
                    FirebaseCrashlytics.getInstance().recordException(Exception("CMS Settings info returned error: " +  it.message))
                    // As with messages, an empty list unblocks the gate and leaves the cache
                    // untouched.
                    cmsSettingsInfoBS.onNext(emptyList())

                }
        ))

        // UI LAYOUT CALL
        val uiRequest = UiLayoutRequestModel(deviceInfoProvider.getAndroidDeviceId())
        // Used the same way as the owned-cars timestamp, to measure time until failure.
        val uiReqTimeStamp = System.currentTimeMillis()
        addToDisposableBag(uiLayoutRepo.getUiLayout(uiRequest).subscribe(
                {
                    uiLayoutBS.onNext(it)
                    uiLayoutProvider.setUiLayoutModel(it.content)
                },
                {
                    val elapsedTime = System.currentTimeMillis() - uiReqTimeStamp
                    Log.d(TAG, "Elapsed time from ui layout request being made: $elapsedTime")
                    FirebaseCrashlytics.getInstance().recordException(Exception("Scrutiny Ui Layout Endpoint is timed out in Splash Screen, elapsed time is: " + elapsedTime + ", exception message: " +  it.message))

                    // The fallback layout is only emitted. uiLayoutProvider keeps whatever layout
                    // it held before.
                    uiLayoutBS.onNext(UiLayoutResponseModel(UiLayoutModel("android-default-layout", null)))
                }
        ))

        // Modal Dialogs
        addToDisposableBag(modalDialogRepo.getModalDialogs().subscribe(
                {
                    // The modal data is cached before emitting, matching the other success
                    // handlers.
                    modalDialogProvider.setSupportModel(it.data)
                    modalDialogBS.onNext(it.data)
                },
                {
                    // Unlike the other handlers, this one only logs the failure with Log.d and
                    // does not record it to Crashlytics. The modal dialog provider is left
                    // unchanged.
                    modalDialogBS.onNext(Modals(emptyList()))
                    Log.d(TAG, it.message.toString())
                }
        ))


    }
}
