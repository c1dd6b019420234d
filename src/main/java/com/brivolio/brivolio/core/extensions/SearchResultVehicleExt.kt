package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.features.searchResultsPage.models.SearchResultVehicle
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleInventoryTag
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleInventoryType

/**
 * Brivolio Certified:
 * Tags with the TagKey FordOffLease mark a Brivolio Certified Ford.
 *
 * Partner Inventory:
 * Vehicles of type DealerMarketplace, or vehicles carrying a Manheim tag.
 *
 * Popular is a tag.
 */

fun SearchResultVehicle.isPartnerInventory(): Boolean {
    // A DealerMarketplace type short-circuits; tags are scanned only otherwise, and an empty list
    // yields false.
    return this.type == VehicleInventoryType.DealerMarketplace || (this.tags.isNotEmpty() && this.tags.map { it.tagKey == "Manheim" }.reduce { i1, i2 -> i1 || i2 })
}

fun SearchResultVehicle.isManheimInventory(): Boolean {
    // The isNotEmpty check must stay first: reduce throws on an empty list, so an untagged vehicle
    // would crash instead of returning false.
    return this.tags.isNotEmpty() && this.tags.map { it.tagKey == "Manheim" }.reduce { one, two -> one || two}
}

fun SearchResultVehicle.isBrivolioCertified(): Boolean {
    // Same empty-list guard as above.
    return this.tags.isNotEmpty() && this.tags.map { it.tagKey == "FordOffLease" }.reduce { one, two -> one || two}
}

fun SearchResultVehicle.isPopularType(): Boolean {
    return if(this.tags.isNotEmpty()) {
        this.tags.map { it.tagKey }.contains("Popular")
    } else {
        false
    }
}

fun VehicleInventoryTag.isBrivolioCertifiedFord(): Boolean {
    return this.tagKey == "FordOffLease"
}
