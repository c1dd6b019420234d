/*
 * Contract for dismissing recalls by oemId and for the card's counts, which depend on what was
 * dismissed.
 */
package com.brivolio.brivolio.core.cache

import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePackageData
import com.brivolio.brivolio.features.recall.model.RecallsMetaInfo

/**
 * The recalls the user dismissed from the dashboard, and the counts the recall card shows.
 */
interface RecallsManagerInterface {
    fun dismissRecall(oemId: String)
    fun getRecallsMetaInfo(vehiclePackage: VehiclePackageData): RecallsMetaInfo
}
