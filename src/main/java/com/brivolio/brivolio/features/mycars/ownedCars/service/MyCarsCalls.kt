/*
 * Declares the Retrofit endpoint that fetches purchase data as a MyCarsModel in one RxJava Single.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.service

import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsModel

import io.reactivex.Single

import retrofit2.http.GET

interface MyCarsCalls {

    @GET("mobile/mycars/api/v3/purchases")
    fun getMyCarsInfo(): Single<MyCarsModel>
}
