/*
 * Retrofit declarations for two post-sale status lookups, each a parameterless GET giving one
 * response; the paths are relative, so the base URL comes from the Retrofit instance that builds
 * this interface.
 */
package com.brivolio.brivolio.features.main.service

import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationStatusModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.SevenDayGuaranteeModel

import io.reactivex.Single

import retrofit2.http.GET

interface VehicleCallsNoProxy {

    @GET("customercare/postsaledashboard/api/v1/purchase/registration-status")
    fun getRegistrationStatus(): Single<RegistrationStatusModel?>

    @GET("customercare/postsaledashboard/api/v1/purchase/seven-day-guarantee")
    fun getSevenDayGuaranteeStatus(): Single<SevenDayGuaranteeModel?>
}
