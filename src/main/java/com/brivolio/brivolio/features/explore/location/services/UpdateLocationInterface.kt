package com.brivolio.brivolio.features.explore.location.services

import com.brivolio.brivolio.features.explore.location.models.SoonestTransferModel

import io.reactivex.Single

/**
 * [UpdateLocationService] interface.
 */
interface UpdateLocationInterface {
    /**
     * Attempts to get Soonest Transfer.
     * Gets transfer based on ip address.
     */
    fun getSoonestTransferByIp() : Single<SoonestTransferModel>

    /**
     * Attempts to get Soonest Transfer by latitude and Longitude.
     *
     * @param latitude Latitude of device
     * @param longitude Longitude of device
     */
    fun getSoonestTransferByLatLng(latitude: Double, longitude: Double) : Single<SoonestTransferModel>

    /**
     * Attempts to get Soonest Transfer Delivery Time by zip code
     *
     * @param zip5 zip code used to get soonest transfer delivery time
     */
    fun getSoonestTransferByZip(zip5: String) : Single<SoonestTransferModel>

}
