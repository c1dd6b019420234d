/*
 * Retrofit endpoints for Google distance matrix and geocode lookups, paths relative to the
 * client's base URL, each taking its API key as the "key" query value.
 */
package com.brivolio.brivolio.features.tracker.service

import com.brivolio.brivolio.features.tracker.model.googleGeo.GoogleDistanceDataModel
import com.brivolio.brivolio.features.tracker.model.googleGeo.GoogleGeocodeModel

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface GoogleGeoCalls {
    /**
     * Callers that omit the last two arguments send units=imperial and departure_time=now. Origin
     * and destination are passed as already formatted strings.
     */
    @GET("api/distancematrix/json")
    fun getDurationBetweenPoints (
        @Query("origins") startPoint: String,
        @Query("destinations") endPoint: String,
        @Query("key") distanceApiKey: String,
        @Query("units") units: String = "imperial",
        @Query("departure_time") departureTime: String = "now"
    ): Single<GoogleDistanceDataModel>

    //region getGeocodeInformation
    @GET("api/geocode/json")
    fun getGeocodeInformation(
        @Query("address") address: String,
        @Query("key") geocodeApiKey: String
    ): Single<GoogleGeocodeModel>
    //endregion
}
