/*
 * Requests split-test bucket assignments for a fixed set of experiments, each tagged with the
 * device identifier. It writes each recognised assignment into that experiment's preference store,
 * then caches the whole response. getSplitTestInfo dispatches on the feature name to one update
 * method per experiment. Each update method turns the experiment's control bucket and one other
 * bucket into a boolean. changeSplitTestInfo resends the same list with one flag swapped.
 * Subscriptions are added to the base class's disposable bag, so they share its lifetime.
 */
package com.brivolio.brivolio.features.config

import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.AppRatingInterface
import com.brivolio.brivolio.core.cache.DeviceInfoInterface
import com.brivolio.brivolio.core.cache.FinanceFilterInterface
import com.brivolio.brivolio.core.cache.LogInAppLaunchInterface
import com.brivolio.brivolio.core.cache.RedToGreenInfoInterface
import com.brivolio.brivolio.core.cache.STCInfoInterface
import com.brivolio.brivolio.core.cache.SplitTestsCacheInterface
import com.brivolio.brivolio.core.dataHolder.ResourceListHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.features.expressCheckout.EXCOInfoInterface

class ConfigViewModel(private val splitTestServiceInterface : SplitTestServiceInterface,
    private val appRatingInterface : AppRatingInterface,
    private val deviceInfoProvider: DeviceInfoInterface,
    private val financeFilterInterface: FinanceFilterInterface,
    private val stcInfoManager: STCInfoInterface,
    private val logInAppLaunchInterface: LogInAppLaunchInterface,
    private val r2GreenInfoManager: RedToGreenInfoInterface,
    private val EXCOInfoManager : EXCOInfoInterface,
    private val splitTestsManager: SplitTestsCacheInterface) : ViewModelBase() {
    private val TAG = this.javaClass.simpleName
    override fun getTAG(): String = TAG

    val featureFlags: MutableLiveData<ResourceListHolder<FeatureFlag>?> = MutableLiveData()
    /**
     * This is built once, during construction, so the device identifier is read only at that
     * point. Later changes to it are not picked up.
     */
    private val splitTests : List<FeatureFlag> =  getExperimentList()

    /**
     * The default sends the list built at construction. changeSplitTestInfo passes a copy with one
     * entry replaced.
     */
    fun getSplitTestInfo(flags: List<FeatureFlag> = splitTests){
        splitTestServiceInterface.getSplitTestInfo(flags).subscribe(
            { response ->
                response.forEach { responseFlag ->
                    if (responseFlag.feature ==  SplitTestExperiment.AppRatingExperiment.experimentString)
                    {
                        updateAppRatingPreferences(responseFlag)
                    }
                    else if (responseFlag.feature == SplitTestExperiment.FinanceFilterExperiment.experimentString)
                    {
                        updateFinanceFilterPreferences(responseFlag)
                    }
                    else if (responseFlag.feature == SplitTestExperiment.LogInAppLaunchExperiment.experimentString)
                    {
                        updateLogInAppLaunchPreferences(responseFlag)
                    }
                    else if (responseFlag.feature == SplitTestExperiment.STCExperiment.experimentString){
                        updateSTCInfoPreferences(responseFlag)
                    }
                    else if (responseFlag.feature == SplitTestExperiment.RedToGreenExperiment.experimentString) {
                        updateR2GInfoPreferences(responseFlag)
                    }
                    else if (responseFlag.feature == SplitTestExperiment.EXCOExperiment.experimentString) {
                        updateEXCOInfoPreferences(responseFlag)
                    }


                }
                // The cache is written only after every preference update has run, and it holds
                // the response as received, including any unrecognised features.
                splitTestsManager.setFeatureFlags(response)
           },
            {
                // On failure nothing is written, so both the preferences and the cached flags keep
                // their previous values.
                error -> error.printStackTrace()
           }).addToDisposableBag(disposablesBag)
    }

    /**
     * ArrayList.add(index, element) needs index <= current size. Inserting in this order therefore
     * works only if each index is usable at that moment. For example, an index of 5 while the list
     * holds three entries throws IndexOutOfBoundsException.
     */
    private fun getExperimentList() : List<FeatureFlag> {

        val experimentList = ArrayList<FeatureFlag>()
        // When the identifier is null, every flag is built with a null identifier.
        val deviceId: String? = deviceInfoProvider.getAndroidDeviceId()
        experimentList.add(SplitTestExperiment.AppRatingExperiment.index, FeatureFlag(SplitTestExperiment.AppRatingExperiment.experimentString, deviceId))
        experimentList.add(SplitTestExperiment.FinanceFilterExperiment.index, FeatureFlag(SplitTestExperiment.FinanceFilterExperiment.experimentString, deviceId))
        experimentList.add(SplitTestExperiment.LogInAppLaunchExperiment.index, FeatureFlag(SplitTestExperiment.LogInAppLaunchExperiment.experimentString, deviceId))
        experimentList.add(SplitTestExperiment.STCExperiment.index, FeatureFlag(SplitTestExperiment.STCExperiment.experimentString, deviceId))
        experimentList.add(SplitTestExperiment.RedToGreenExperiment.index, FeatureFlag(SplitTestExperiment.RedToGreenExperiment.experimentString, deviceId))
        experimentList.add(SplitTestExperiment.EXCOExperiment.index, FeatureFlag(SplitTestExperiment.EXCOExperiment.experimentString, deviceId))


        // toList returns a new list, so splitTests cannot be changed through experimentList.
        return experimentList.toList()
    }

    private fun updateAppRatingPreferences(featureFlag : FeatureFlag) {
        // A null bucket, or a key other than the two compared here, leaves the stored setting
        // untouched. The same holds in each update method below.
        if (featureFlag.bucketKey != null) {
            if (featureFlag.bucketKey == AppRatingBuckets.CONTROL.bucketKey) {
                appRatingInterface.setAppRatingEnabled(false)
            } else if (featureFlag.bucketKey == AppRatingBuckets.PROMPT.bucketKey) {
                appRatingInterface.setAppRatingEnabled(true)
            }
        }
    }

    private fun updateFinanceFilterPreferences(featureFlag : FeatureFlag) {
        if (featureFlag.bucketKey != null) {
            // The mapping here is the reverse of the others: control enables the finance filter,
            // and the price-filter bucket disables it.
            if (featureFlag.bucketKey == FinanceFilterBuckets.CONTROL.bucketKey) {
                financeFilterInterface.setFinanceFilterEnabled(true)
            } else if (featureFlag.bucketKey == FinanceFilterBuckets.PRICE_FILTER.bucketKey) {
                financeFilterInterface.setFinanceFilterEnabled(false)
            }
        }
    }
    
    private fun updateLogInAppLaunchPreferences(featureFlag : FeatureFlag) {
        if (featureFlag.bucketKey != null) {
            if (featureFlag.bucketKey == LogInAppLaunchBuckets.CONTROL.bucketKey) {
                // In the log-in experiment, the control bucket disables log-in at app launch, and
                // LOG_IN enables it.
                logInAppLaunchInterface.setLogInAppLaunchEnabled(false)
            } else if (featureFlag.bucketKey == LogInAppLaunchBuckets.LOG_IN.bucketKey) {
                logInAppLaunchInterface.setLogInAppLaunchEnabled(true)
            }
        }
    }

    private fun updateSTCInfoPreferences(featureFlag: FeatureFlag) {
        if (featureFlag.bucketKey != null) {
            if (featureFlag.bucketKey == STCBuckets.CONTROL.bucketKey) {
                stcInfoManager.setSTCEnableFlag(false)
            } else if (featureFlag.bucketKey == STCBuckets.STC.bucketKey) {
                stcInfoManager.setSTCEnableFlag(true)
            }
        }
    }

    private fun updateR2GInfoPreferences(featureFlag: FeatureFlag) {
        if (featureFlag.bucketKey != null) {
            if (featureFlag.bucketKey == R2GBuckets.CONTROL.bucketKey) {
                // For red-to-green, only the WIZARDRY bucket turns the flag on.
                r2GreenInfoManager.setRedToGreenEnableFlag(false)
            } else if (featureFlag.bucketKey == R2GBuckets.WIZARDRY.bucketKey) {
                r2GreenInfoManager.setRedToGreenEnableFlag(true)
            }
        }
    }

    private fun updateEXCOInfoPreferences(featureFlag: FeatureFlag) {
        if (featureFlag.bucketKey != null) {
            if (featureFlag.bucketKey == EXCOBuckets.CONTROL.bucketKey) {
                // For EXCO, the NATIVE_VERIFICATION bucket enables the flag, and control disables
                // it.
                EXCOInfoManager.setEXCOEnabledFlag(false)
            } else if (featureFlag.bucketKey == EXCOBuckets.NATIVE_VERIFICATION.bucketKey) {
                EXCOInfoManager.setEXCOEnabledFlag(true)
            }
        }
    }


    /**
     * The swap matches on feature name. If a flag's feature is not among the six experiments, the
     * original list is sent unchanged. The list keeps its order and size either way.
     */
    fun changeSplitTestInfo(featureFlag: FeatureFlag){
        // The experiments go out again with the chosen bucket named for this one, so the server
        // keeps it for this identifier; its answer updates the preferences and the cached flags.
        getSplitTestInfo(splitTests.map { if (it.feature == featureFlag.feature) featureFlag else it })
    }
}
