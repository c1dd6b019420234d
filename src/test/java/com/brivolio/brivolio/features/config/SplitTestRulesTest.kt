/*
 * Maps split-test buckets to the app's feature flags. The server state lists each experiment's
 * buckets in splitTests and holds the per experiment/device assignment in splitTestBuckets.
 * startWithBuckets waits for the start-up answer, assigns a bucket to every experiment, then calls
 * askAgain. askAgain clears the cached flags, has ConfigViewModel fetch them again, and waits
 * until they are cached.
 */
package com.brivolio.brivolio.features.config

import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.cache.AppRatingInterface
import com.brivolio.brivolio.core.cache.FinanceFilterInterface
import com.brivolio.brivolio.core.cache.LogInAppLaunchInterface
import com.brivolio.brivolio.core.cache.RedToGreenInfoInterface
import com.brivolio.brivolio.core.cache.STCInfoInterface
import com.brivolio.brivolio.core.cache.SplitTestsCacheInterface
import com.brivolio.brivolio.features.expressCheckout.EXCOInfoInterface
import com.brivolio.brivolio.features.splitTestBucketSwitch.SplitTestsBucketSwitchViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The buckets the split-test server assigns at start turn the app's features on and off. */
class SplitTestRulesTest : AppTest() {
    /**
     * The same id must appear in the cached FeatureFlag entries, as the third test asserts.
     */
    private val device = "5e1d0c0ffee0babe"

    /** After the app's first answer, asks again with [bucket] picking each experiment's bucket, and waits for the answer. */
    private fun startWithBuckets(bucket: (List<String>) -> String) {
        // Assignments are written only once the start-up answer is cached.
        waitFor { koin<SplitTestsCacheInterface>().getFeatureFlags() != null }
        server.state.splitTests.forEach { (experiment, buckets) -> server.state.splitTestBuckets["$experiment/$device"] = bucket(buckets) }
        askAgain()
    }

    private fun askAgain() {
        // Clearing the flags to null means the next wait can only end on a fresh answer, not the
        // old one.
        koin<SplitTestsCacheInterface>().setFeatureFlags(null)
        koin<ConfigViewModel>().getSplitTestInfo()
        waitFor { koin<SplitTestsCacheInterface>().getFeatureFlags() != null }
    }

    /**
     * The flags are read in a fixed order: app rating, finance filter, log-in at launch, STC,
     * red-to-green, EXCO.
     */
    private fun flags() = listOf(koin<AppRatingInterface>().isAppRatingEnabled(), koin<FinanceFilterInterface>().isFinanceFilterEnabled(),
        koin<LogInAppLaunchInterface>().isLogInAppLaunchEnabled(), koin<STCInfoInterface>().isSTCEnabled(),
        koin<RedToGreenInfoInterface>().isRedToGreenEnabled(), koin<EXCOInfoInterface>().isEXCOEnabled)

    @Test
    fun controlTurnsEveryFeatureOffButTheFinanceFilterAndMainDropsTheSellTab() {
        // The first bucket of each experiment leaves only the finance filter on. Main then builds
        // its bottom bar without the sell tab.
        startWithBuckets { it.first() }
        assertEquals(listOf(false, true, false, false, false, false), flags())

        val tabs = launch().findViewById<BottomNavigationView>(R.id.navView).menu
        assertNull(tabs.findItem(R.id.navigation_sell))
    }

    @Test
    fun theTreatmentBucketsTurnEveryFeatureOnButTheFinanceFilter() {
        startWithBuckets { it.last() }
        // The last bucket of each experiment inverts every flag, so the finance filter is off and
        // the rest are on.
        assertEquals(listOf(true, false, true, true, true, true), flags())
    }

    @Test
    fun anExperimentAnsweredWithoutABucketKeepsItsFlag() {
        startWithBuckets { it.last() }
        (server.state.splitTests as MutableMap).remove(SplitTestExperiment.STCExperiment.experimentString)
        askAgain()
        assertTrue(koin<STCInfoInterface>().isSTCEnabled())
        assertEquals(FeatureFlag("mob-android-stc-v2", device, null), koin<SplitTestsCacheInterface>().getFeatureFlags()!![3])
    }

    @Test
    fun switchingOneBucketResendsEveryExperimentAndAppliesOnlyThatChange() {
        startWithBuckets { it.last() }
        // Only STC moves to control, so it alone flips off. The cache still holds six entries,
        // which shows every experiment was sent again.
        koin<ConfigViewModel>().changeSplitTestInfo(FeatureFlag("mob-android-stc-v2", device, "control"))

        waitFor { !koin<STCInfoInterface>().isSTCEnabled() }
        assertEquals(listOf(true, false, true, false, true, true), flags())
        assertEquals(6, koin<SplitTestsCacheInterface>().getFeatureFlags()!!.size)
    }

    @Test
    fun theSwitcherOffersNoBucketForAnExperimentItDoesNotKnow() {
        // An experiment the switcher does not know gets an empty bucket name.
        assertEquals("", koin<SplitTestsBucketSwitchViewModel>().getSplitTestBucketName(FeatureFlag("mob-android-retired-v1", device)))
    }
}
