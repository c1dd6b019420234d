/*
 * Tracks dismissed recalls as a string set in SharedPreferences and counts a vehicle's recalls
 * against that set for the recall card. The set is cleared on log out.
 */
package com.brivolio.brivolio.core.cache

import android.content.SharedPreferences
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePackageData
import com.brivolio.brivolio.features.recall.model.RecallsMetaInfo

class RecallsManager(val cache: SharedPreferences, localCacheManager: LocalCacheManagerInterface) : RecallsManagerInterface {
    private val DISMISSED_RECALLS = "dismissedRecalls"

    init {
        localCacheManager.registerCleanEvents(CleanCacheEvent.CleanOnLogOut, listOf(DISMISSED_RECALLS))
    }

    /**
     * Empty set when nothing was dismissed; read fresh on each access.
     */
    private val dismissedRecalls: Set<String>
        get() = cache.getStringSet(DISMISSED_RECALLS, null) ?: emptySet()

    /**
     * Dismissing the same id twice leaves the set unchanged.
     */
    override fun dismissRecall(oemId: String) {
        // a copy is stored: the set getStringSet returns must not be changed
        cache.edit().putStringSet(DISMISSED_RECALLS, dismissedRecalls + oemId).apply()
    }

    /**
     * Open recalls are those not closed; severe ones are those the car must not be driven with.
     */
    override fun getRecallsMetaInfo(vehiclePackage: VehiclePackageData): RecallsMetaInfo {
        // Example: A is closed; B is open, dontDrive and dismissed; C is open. The open count is
        // 2, open recalls not dismissed is true, severe is 0 and non-severe is 1. Dismissed
        // recalls still count as open.
        val openRecalls = vehiclePackage.recalls.orEmpty().filter { !it.isClosed }
        val notDismissed = openRecalls.filter { it.oemId !in dismissedRecalls }
        return RecallsMetaInfo(
            hasOpenRecallsNotDismissed = notDismissed.isNotEmpty(),
            numberOfOpenRecalls = openRecalls.size,
            numberOfSevereRecallsNotDismissed = notDismissed.count { it.dontDrive },
            numberOfNonSevereRecallsNotDismissed = notDismissed.count { !it.dontDrive }
        )
    }
}
