/*
 * Checks that UserLocationProvider takes the user's location from the last saved soonest transfer,
 * keeps that transfer in SharedPreferences, and falls back to BrivolioConstants.DefaultLocation
 * when none is stored. A second provider built over the same preferences plays the part of the app
 * after a restart.
 */
package com.brivolio.brivolio.core.cache

import android.content.Context
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.features.explore.location.models.LocationInfo
import com.brivolio.brivolio.features.explore.location.models.SoonestTransfer
import com.brivolio.brivolio.features.explore.location.models.TransferData
import com.brivolio.brivolio.features.explore.location.models.TransferInfo
import com.brivolio.brivolio.features.explore.location.models.TransferRoute
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UserLocationProviderTest {

    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)
    /**
     * These tests need no cache cleaning, so every registration call is accepted and ignored.
     */
    private val cacheManager = object : LocalCacheManagerInterface {
        override fun registerCleanEvents(event: CleanCacheEvent, keyNames: List<String>) = Unit
        override fun registerCleanEvent(event: CleanCacheEvent, keyName: String) = Unit
        override fun unregisterCleanEvents(event: CleanCacheEvent, keyNames: List<String>) = Unit
        override fun unregisterCleanEvent(event: CleanCacheEvent, keyName: String) = Unit
    }

    @Test
    fun theSavedSoonestTransferSetsTheUserLocationUntilItIsCleared() {
        val provider = UserLocationProvider(preferences, cacheManager)
        // Fresh preferences hold no transfer, so the default location is returned.
        assertEquals(BrivolioConstants.DefaultLocation, provider.getUserLocation())

        val phoenix = LocationInfo("AZ", "Phoenix", "85004", null)
        val pickup = TransferData(TransferRoute("Tempe", "AZ", 12), DateTime.parse("2021-06-01T15:00:00Z"), "Tuesday")
        provider.lastSavedSoonestTransfer = SoonestTransfer(phoenix, TransferInfo(pickup, null, null), true)

        // read back from the preferences, dates included
        val again = UserLocationProvider(preferences, cacheManager)
        assertEquals(phoenix, again.getUserLocation())
        // Compared by millis because a DateTime read back may carry a different zone or
        // chronology; DateTime.equals counts those even when the instant is the same.
        assertEquals(pickup.utcDateTime.millis, again.lastSavedSoonestTransfer!!.transferInfo!!.pickup!!.utcDateTime.millis)

        again.lastSavedSoonestTransfer = null
        // Cleared through one provider and read through the other, which shows the saved transfer
        // lives in the preferences, not in a provider's fields.
        assertNull(provider.lastSavedSoonestTransfer)
        assertEquals(BrivolioConstants.DefaultLocation, provider.getUserLocation())
    }
}
