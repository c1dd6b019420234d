package com.brivolio.brivolio.features.explore.location.services

import com.brivolio.brivolio.features.explore.location.models.SoonestTransferModel

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit builds requests from these declarations. The paths have no leading slash, so they
 * resolve against the base URL's path. The latitude, longitude and zip values are placed directly
 * into the URL path rather than sent as a body.
 */
interface UpdateLocationCalls {
    /**
     * Attempts to get Soonest Transfer.
     * Gets transfer based on ip address.
     */
    @Headers("Content-Type: application/json")
    @POST("mobile/consumer/api/v2/soonesttransfer/ipaddress")
    fun getSoonestTransferByIp() : Single<SoonestTransferModel>

    /**
     * Attempts to get Soonest Transfer by latitude and Longitude.
     *
     * @param latitude Latitude of device
     * @param longitude Longitude of device
     */
    @GET("mobile/consumer/api/v2/soonesttransfer/latitude/{latitude}/longitude/{longitude}")
    fun getSoonestTransferByLatLng(@Path("latitude") latitude: Double, @Path("longitude") longitude: Double) : Single<SoonestTransferModel>

    /**
     * Attempts to get Soonest Transfer Delivery Time by zip code
     *
     * @param zip zip code used to get soonest transfer delivery time
     */
    @GET("mobile/consumer/api/v2/soonesttransfer/zip5/{zip}")
    fun getSoonestTransferByZip(@Path("zip") zip: String) : Single<SoonestTransferModel>

}
