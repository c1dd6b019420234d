/*
 * Retrofit service whose one GET call fetches the lifestyle search model as an RxJava Single.
 */
package com.brivolio.brivolio.features.explore.exploreMain.service

import com.brivolio.brivolio.features.explore.lifestyle.LifestyleSearchModel

import io.reactivex.Single

import retrofit2.http.GET

interface ExploreCalls {

    @GET("mobile/search/api/v1/lifestyles")
    fun lifestyleSearchInfo(): Single<LifestyleSearchModel>

}
