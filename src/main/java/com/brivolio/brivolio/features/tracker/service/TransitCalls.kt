/*
 * Retrofit endpoints keyed by purchase id in the URL path: the latest vehicle coordinates and the
 * user settings that hold advocate contact data. Both return a wrapper model, not the inner data.
 */
package com.brivolio.brivolio.features.tracker.service

import com.brivolio.brivolio.features.tracker.model.AdvocateContactModel
import com.brivolio.brivolio.features.tracker.model.HaulerLocationUpdateApiModel

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path

interface TransitCalls {
    //region TransitServiceAPI

    //region Driver Location
    @GET("consumer/vehiclecoordinates/latest/purchaseId/{purchaseId}")
    fun getHaulerLocationUpdate(@Path("purchaseId") purchaseId: String) : Single<HaulerLocationUpdateApiModel>
    //endregion

    //region Advocate Information
    @GET("consumer/api/usersettings/purchaseId/{purchaseId}")
    fun getAdvocateInfo(@Path("purchaseId") purchaseId: String) : Single<AdvocateContactModel>
    //endregion

    //endregion
}
