/*
 * Wraps the Retrofit Google calls in GeoServiceInterface, handing each call the matching key from
 * GoogleApiKeysInterface. For two points it builds "lat,lng" query strings, calls the distance
 * matrix endpoint and turns its response into one GoogleDistanceData or an error. For an address
 * it returns coordinates from an in-memory map when that exact string was resolved before.
 * Otherwise it calls the geocode endpoint, stores the first result in the map and returns it, so
 * repeat lookups skip the network. Both network paths go through the project's
 * with(schedulerProvider) extension.
 */
package com.brivolio.brivolio.features.tracker.service

import com.brivolio.brivolio.core.cache.GoogleApiKeysInterface
import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.tracker.model.DeliveryDestinationModel
import com.brivolio.brivolio.features.tracker.model.LocationModelInterface
import com.brivolio.brivolio.features.tracker.model.googleGeo.GoogleDistanceData

import io.reactivex.Single

/**
 * Holds per-instance state: the address map lives as long as this object, so a new GeoService
 * starts with nothing stored.
 */
class GeoService(
    private val googleGeoCalls: GoogleGeoCalls,
    private val geoKeys: GoogleApiKeysInterface,
    private val schedulerProvider: SchedulerProvider
): GeoServiceInterface {

    //region addressLocations: a cache of the location model when value when geocoding is called
    private var addressLocations = HashMap<String, LocationModelInterface>()
    //endregion

    //region GeoServiceInterface

    //region getDurationBetweenPoints
    override fun getDurationBetweenPoints(
        startPoint: LocationModelInterface,
        endPoint: LocationModelInterface
    ): Single<GoogleDistanceData> {

        // A point at 40.1, -75.2 becomes "40.1,-75.2", the form the "origins" and "destinations"
        // query values take here.
        val startPointString = "${startPoint.latitude},${startPoint.longitude}"
        val endPointString = "${endPoint.latitude},${endPoint.longitude}"

        return Single.create<GoogleDistanceData> { emitter ->
            googleGeoCalls.getDurationBetweenPoints(
                startPoint = startPointString,
                endPoint = endPointString,
                distanceApiKey = geoKeys.getGoogleDistanceKey()
            ).with(schedulerProvider).subscribe(
                { model ->
                    val distanceValue =
                        model.rows.firstOrNull()?.elements?.firstOrNull()?.distance?.value
                    // Only the first row's first element is read, and its distance value is passed
                    // on, not a duration field.
                    if (model.status == "OK" &&
                        distanceValue != null) {
                        emitter.onSuccess(
                            GoogleDistanceData(
                                distanceValue
                            )
                        )
                    } else {
                        // A non-OK status or a missing row, element or distance becomes an error,
                        // so subscribers never receive an empty result.
                        emitter.onError(Exception("No duration data requested back from Google."))
                    }
                },
                {
                    // Network or parsing failures from the inner call reach the outer subscriber
                    // unchanged.
                    emitter.onError(it)
                }
            )
        }
    }
    //endregion

    //region getGeocodeInfo
    override fun getGeocodeInfo(address: String): Single<DeliveryDestinationModel> {

        //region Check if address location already retrieved
        if (addressLocations.containsKey(address)) {

            // The !! below holds because the key was just found, and the map only ever receives
            // built models, never null.
            val lmi = addressLocations[address]
            val model = DeliveryDestinationModel(
                latitude = lmi!!.latitude,
                longitude = lmi.longitude
            )

            // This branch emits as soon as it is subscribed and is not passed through
            // with(schedulerProvider), unlike the network branch.
            return Single.create<DeliveryDestinationModel> { emitter ->
                emitter.onSuccess(model)
            }
        }
        //endregion

        //region Request geocode information from Google
        return googleGeoCalls.getGeocodeInformation(
            address = address,
            geocodeApiKey = geoKeys.getGoogleGeocodeKey()
        )
            .filter {
                // Dropping an empty result list makes toSingle() fail with NoSuchElementException,
                // so map never sees an empty list.
                it.results.isNotEmpty()
            }
            .toSingle()
            .map {
                // When Google returns several matches, only the first is used and stored.
                val primaryResult = it.results.first()
                // Storing this model requires DeliveryDestinationModel to implement
                // LocationModelInterface. Keys match only the exact address string, so differently
                // spelled addresses are fetched and stored separately.
                val destinationModel =
                    DeliveryDestinationModel(
                        latitude = primaryResult.geometry.location.lat,
                        longitude = primaryResult.geometry.location.lng
                    )

                //region Adds location to cached map.
                addressLocations[address] = destinationModel
                //endregion

                destinationModel
            }.with(schedulerProvider)
        //endregion
    }
    //endregion

    //endregion
}
