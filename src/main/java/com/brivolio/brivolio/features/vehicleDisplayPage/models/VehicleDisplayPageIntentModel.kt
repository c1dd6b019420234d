/*
 * Carries the details of one vehicle passed into the vehicle display page, implementing
 * Serializable so the whole object can travel as an Intent extra.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.brivolio.brivolio.features.searchResultsPage.models.VehicleFinancing
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleInventoryTag
import org.joda.time.DateTime
import java.io.Serializable

/**
 * Java serialization needs every non-null field value, including promoTag and financing, to be
 * serializable too; make and model default, so callers may omit them.
 */
data class VehicleDisplayPageIntentModel(
        val stockNumber: String,
        val vehicleImageUrl: String,
        val isFavorited: Boolean,
        val vehicleId: String,
        val promoTag: VehicleInventoryTag?,
        val deliveryDate: DateTime?,
        val financing: VehicleFinancing?,
        val make: String = "",
        val model: String = ""
) : Serializable
