/*
 * Declares the Retrofit endpoint that fetches a vehicle's display-page details, filling both path
 * segments from the arguments and answering with one RxJava Single.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.service

import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path

interface VehicleDisplayPageCalls {
    @GET("mobile/search/api/v2/vehicledetails/vehicleId/{vehicleId}/stateAbbreviation/{state}")
    fun vehicleDisplayPageInfo(@Path("vehicleId")   vehicleId:String,
                               @Path("state")       stateAbbreviation:String)
            : Single<VehicleDisplayPageResponse>
}
