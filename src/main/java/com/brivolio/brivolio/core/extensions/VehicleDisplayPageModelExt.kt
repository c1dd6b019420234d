/*
 * Classifies vehicle page data by its highlight tags and its header inventory type. Two checks
 * scan the highlights for one exact tagKey each. Partner inventory combines the header's
 * DealerMarketplace type with the Manheim tag check.
 */
package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageData
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleInventoryType

fun VehicleDisplayPageData.isBrivolioCertifiedFord(): Boolean {
    // The empty check is needed because reduce throws on an empty list; for example, tags [A,
    // FordOffLease] map to [false, true] and reduce to true.
    return if (this.highlights.isEmpty()) {
        false
    } else {
        this.highlights
            .map {
                it.tagKey == "FordOffLease"
            }
            .reduce { acc, b ->
                acc || b
            }
    }
}

fun VehicleDisplayPageData.isManheimInventory(): Boolean {
    return if (this.highlights.isEmpty()) {
        false
    } else {
        this.highlights
            .map {
                it.tagKey == "Manheim"
            }
            .reduce { acc, b ->
                acc || b
            }
    }
}

fun VehicleDisplayPageData.isPartnerInventory(): Boolean {
    // Partner if either condition holds, so a Manheim tag counts even with another inventory type.
    return this.header.inventoryType == VehicleInventoryType.DealerMarketplace || this.isManheimInventory()
}
