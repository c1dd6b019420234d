/*
 * Picks one price from a vehicle display page header, preferring the KBB value over fair market
 * value.
 */
package com.brivolio.brivolio.features.searchResultsPage.utils

import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageData

class KBBUtils {
    companion object {
        /**
         * Returns null only when both header values are null.
         */
        fun getKBBPrice(vdpData: VehicleDisplayPageData): Int? {
            return if (vdpData.header.kbbValue != null) {
                vdpData.header.kbbValue
            } else if (vdpData.header.fairMarketValue != null) {
                vdpData.header.fairMarketValue
            } else {
                null
            }
        }
    }
}
