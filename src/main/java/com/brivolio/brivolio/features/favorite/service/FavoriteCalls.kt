/*
 * Declares the Retrofit endpoints for adding, removing and listing favorite vehicles, each
 * returning an RxJava Single with the parsed response. Every operation has two forms, one under an
 * ipaddress path and one keyed by a five-digit zip, and FavoritesService picks between them.
 */
package com.brivolio.brivolio.features.favorite.service

import com.brivolio.brivolio.features.favorite.model.FavoritesRequest
import com.brivolio.brivolio.features.favorite.model.FavoritesWithZipRequest
import com.brivolio.brivolio.features.searchResultsPage.models.FavoriteVehicleResponse
import com.brivolio.brivolio.features.searchResultsPage.models.FavoriteVehiclesResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path

interface FavoriteCalls {

    @POST("mobile/search/api/v3/favorite/add/ipaddress")
    fun addToFavorites(@Body requestBody: FavoritesRequest): Single<FavoriteVehicleResponse>

    /**
     * Uses the generic HTTP annotation because Retrofit's DELETE annotation cannot carry a request
     * body; hasBody lets the FavoritesRequest be sent.
     */
    @HTTP(method = "DELETE", path = "mobile/search/api/v3/favorite/remove/ipaddress", hasBody = true)
    fun removeFromFavorites(@Body requestBody: FavoritesRequest): Single<FavoriteVehicleResponse>

    @POST("mobile/search/api/v3/favorite/add/zip5")
    fun addToFavoritesWithZip(@Body requestBody: FavoritesWithZipRequest): Single<FavoriteVehicleResponse>

    @HTTP(method = "DELETE", path = "mobile/search/api/v3/favorite/remove/zip5", hasBody = true)
    fun removeFromFavoritesWithZip(@Body requestBody: FavoritesWithZipRequest): Single<FavoriteVehicleResponse>

    @GET("mobile/search/api/v3/favorites/ipaddress")
    fun getFavoritedCars(): Single<FavoriteVehiclesResponse>

    /**
     * Retrofit rejects a null Path value when the call is made, so despite the nullable type a zip
     * must be passed; FavoritesService only calls this overload with a non-null one.
     */
    @GET("mobile/search/api/v3/favorites/zip5/{zip5}")
    fun getFavoritedCars(@Path("zip5") zipCode5: String?): Single<FavoriteVehiclesResponse>
}
