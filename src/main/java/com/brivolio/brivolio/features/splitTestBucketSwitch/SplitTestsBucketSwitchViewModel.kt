package com.brivolio.brivolio.features.splitTestBucketSwitch

import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.SplitTestsCacheInterface
import com.brivolio.brivolio.features.config.FeatureFlag
import com.brivolio.brivolio.features.config.SplitTestExperiment

/**
 * View model used by Split Test Bucket Switch Activity
 */
class SplitTestsBucketSwitchViewModel(val splitTestsManager: SplitTestsCacheInterface) : ViewModelBase()  {

    private val TAG = "SplitTestsBucketSwitchViewModel"

    override fun getTAG(): String {
        return TAG
    }

    /**
     * @return list of Split Test Experiments that can be displayed and possibly changed
     */
    val splitTestsList : List<FeatureFlag>
        get() = splitTestsManager.getFeatureFlags() ?: emptyList()


    /**
     * Given a feature flag, looks up the bucket name paired with its experiment
     * in the list of available experiments
     *
     * @return the paired bucket name, or an empty string if the experiment isn't listed
     */
    fun getSplitTestBucketName(featureFlag: FeatureFlag) : String {
        // Each entry pairs an experiment with a bucket name. The first entry whose experiment
        // string equals the flag's feature wins, so later duplicates are never reached.
        val allSplitTestAndBuckets = SplitTestExperiment.listOfAvailableExperiements()

        for (splitTestBucket in allSplitTestAndBuckets) {
            // Plain string equality, so any difference in case or spacing means no match and an
            // empty result.
            if (splitTestBucket.first.experimentString == featureFlag.feature) {
                // Found the correct one
                return splitTestBucket.second
            }
        }

        // Here due to either error OR we don't support the test yet
        return ""
    }
}
