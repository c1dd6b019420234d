/*
 * Lists the split-test experiments, each with a server experiment string and an index that follows
 * declaration order from 0 to 5. The companion pairs each experiment with one bucket key.
 */
package com.brivolio.brivolio.features.config

enum class SplitTestExperiment(val index: Int, val experimentString: String) {
    AppRatingExperiment(0, "android-rate-prompt-apr-2019"),
    FinanceFilterExperiment(1, "mob-android-finance-filter-v2"),
    LogInAppLaunchExperiment(2, "mob-android-log-in-applaunch-v2"),
    STCExperiment(3, "mob-android-stc-v2"),
    RedToGreenExperiment(4, "mob-android-wizardry-v1"),
    EXCOExperiment(5, "mob-android-exco-verification-v2");

    companion object {
        /**
         * Builds a new list on each call that pairs each experiment with one key from its own
         * bucket enum. For example, STCExperiment is paired with stc and RedToGreenExperiment with
         * wizardry.
         */
        fun listOfAvailableExperiements() = listOf(
                Pair(AppRatingExperiment, AppRatingBuckets.PROMPT.bucketKey),
                Pair(FinanceFilterExperiment, FinanceFilterBuckets.PRICE_FILTER.bucketKey),
                Pair(LogInAppLaunchExperiment, LogInAppLaunchBuckets.LOG_IN.bucketKey),
                Pair(STCExperiment, STCBuckets.STC.bucketKey),
                Pair(RedToGreenExperiment, R2GBuckets.WIZARDRY.bucketKey),
                Pair(EXCOExperiment, EXCOBuckets.NATIVE_VERIFICATION.bucketKey)
        )
    }
}
