/*
 * Two Retrofit discount-eligibility lookups: one puts a five-digit ZIP code in the path, the other
 * takes no argument. Each emits one response model through a Single.
 */
package com.brivolio.brivolio.features.config

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path

interface DiscountAvailabilityCalls {

    @GET("mobile/search/api/v1/discount/eligibility/zip5/{zip5}")
    fun getDiscountAvailabilityWithZip(@Path("zip5") zipCode5: String) : Single<DiscountAvailabilityResponseModel>

    @GET("mobile/search/api/v1/discount/eligibility/ipaddress")
    fun getDiscountAvailabilityUsingIpAddress() : Single<DiscountAvailabilityResponseModel>

}
