package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

/**
 * Every instance gets the shared MyCarsModelKey as id unless one is passed or reassigned.
 */
data class MyCarsModel(
    @SerializedName("data")
    val data: List<MyCarSummary>,
    var id: String = MyCarsModelKey
) : ApiBaseModel() {
    companion object {
        /** The Room table these models are cached in (see MyCarsDao). */
        const val tableName = "mycarsmodel"
    }
}
