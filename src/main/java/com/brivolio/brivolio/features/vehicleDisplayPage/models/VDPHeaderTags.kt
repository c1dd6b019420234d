/*
 * Pairs an optional inventory tag with the highlights for the header.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.brivolio.brivolio.features.searchResultsPage.models.VehicleInventoryTag

data class VDPHeaderTags(val tag: VehicleInventoryTag?, val highlights: List<Highlight>)
