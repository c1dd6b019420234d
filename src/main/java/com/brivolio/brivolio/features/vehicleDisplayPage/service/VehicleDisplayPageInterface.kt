/*
 * Contract for the vehicle details lookup by vehicle id and state abbreviation, answered as one
 * Single.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.service

import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageResponse

import io.reactivex.Single

interface VehicleDisplayPageInterface {
    fun vehicleDisplayPageInfo(vehicleId:String, stateAbbreviation:String) : Single<VehicleDisplayPageResponse>
}
