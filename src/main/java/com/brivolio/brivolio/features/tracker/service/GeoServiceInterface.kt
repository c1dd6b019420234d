/*
 * Contract for the two Google lookups: distance data between two locations and coordinates for an
 * address, both as Rx Singles.
 */
package com.brivolio.brivolio.features.tracker.service

import com.brivolio.brivolio.features.tracker.model.DeliveryDestinationModel
import com.brivolio.brivolio.features.tracker.model.LocationModelInterface
import com.brivolio.brivolio.features.tracker.model.googleGeo.GoogleDistanceData

import io.reactivex.Single

interface GeoServiceInterface {
    fun getDurationBetweenPoints(
        startPoint: LocationModelInterface,
        endPoint: LocationModelInterface
    ): Single<GoogleDistanceData>

    fun getGeocodeInfo(address: String): Single<DeliveryDestinationModel>
}
