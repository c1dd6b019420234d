package com.brivolio.brivolio.features.config

import io.reactivex.Single

interface DiscountAvailabilityRepoInterface {
    /***
     *
     * Use zip code to get any/all discount availability.
     * If zip is null the IP address is used instead.
     */
    fun getDiscountAvailability(zip :String? = null): Single<DiscountAvailabilityResponseModel>

}
