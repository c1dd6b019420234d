/*
 * Unit test of GeoService with its Google calls, key provider and schedulers replaced by objects
 * built in the test. The call object answers from two mutable fields and logs each request in
 * asked, so a test can change a field to steer the next answer. Every scheduler is trampoline, so
 * each Single runs on the calling thread and blockingGet and test() see the result at once.
 */
package com.brivolio.brivolio.features.tracker

import com.brivolio.brivolio.core.cache.GoogleApiKeysInterface
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.tracker.model.DeliveryDestinationModel
import com.brivolio.brivolio.features.tracker.model.googleGeo.GoogleDistanceDataModel
import com.brivolio.brivolio.features.tracker.model.googleGeo.GoogleGeoDistance
import com.brivolio.brivolio.features.tracker.model.googleGeo.GoogleGeoElement
import com.brivolio.brivolio.features.tracker.model.googleGeo.GoogleGeoRow
import com.brivolio.brivolio.features.tracker.model.googleGeo.GoogleGeocodeApiResult
import com.brivolio.brivolio.features.tracker.model.googleGeo.GoogleGeocodeModel
import com.brivolio.brivolio.features.tracker.model.googleGeo.GoogleGeometry
import com.brivolio.brivolio.features.tracker.model.googleGeo.GoogleLatLng
import com.brivolio.brivolio.features.tracker.service.GeoService
import com.brivolio.brivolio.features.tracker.service.GoogleGeoCalls
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test

/** How the tracker reads Google's distance matrix and geocoding answers. */
class GeoServiceTest {

    /**
     * Holds start|end for each distance request and the address for each geocode request, so tests
     * can count the calls that reached the Google layer.
     */
    private val asked = mutableListOf<String>()
    /**
     * One row holding one element of 2400 m: the shape from which the service reads its distance.
     */
    private var distance = GoogleDistanceDataModel("OK", listOf(GoogleGeoRow(listOf(GoogleGeoElement(GoogleGeoDistance(2400))))))
    private var places = listOf(GoogleGeocodeApiResult(GoogleGeometry(GoogleLatLng(33.45, -112.07))))

    private val service = GeoService(object : GoogleGeoCalls {
        override fun getDurationBetweenPoints(startPoint: String, endPoint: String, distanceApiKey: String, units: String, departureTime: String) =
            Single.just(distance).also { asked += "$startPoint|$endPoint" }
        override fun getGeocodeInformation(address: String, geocodeApiKey: String) =
            Single.just(GoogleGeocodeModel("OK", places)).also { asked += address }
    }, object : GoogleApiKeysInterface {
        override fun getGoogleGeocodeKey() = ""
        override fun getGoogleDirectionKey() = ""
        override fun getGoogleDistanceKey() = ""
    }, object : SchedulerProvider {
        override fun computation() = Schedulers.trampoline()
        override fun io() = Schedulers.trampoline()
        override fun ui() = Schedulers.trampoline()
    })

    @Test
    fun distanceIsTheFirstElementsMetersAndAnUnknownPointIsAnError() {
        val from = DeliveryDestinationModel(33.5, -112.1)
        val to = DeliveryDestinationModel(33.4, -111.9)
        // Points are sent as lat,lng without spaces: 33.5 and -112.1 become 33.5,-112.1; single()
        // also proves only one request was made.
        assertEquals(2400, service.getDurationBetweenPoints(from, to).blockingGet().distanceInMeters)
        assertEquals("33.5,-112.1|33.4,-111.9", asked.single())

        // A non-OK status with no rows makes the service's Single fail rather than give a default
        // distance.
        distance = GoogleDistanceDataModel("NOT_FOUND", emptyList())
        service.getDurationBetweenPoints(from, to).test().assertError(Exception::class.java)
    }

    @Test
    fun anAddressIsGeocodedOnceAndOneWithoutResultsFails() {
        // The same address is looked up twice, yet asked holds it once: the second answer comes
        // from the service without a new call.
        repeat(2) { assertEquals(DeliveryDestinationModel(33.45, -112.07), service.getGeocodeInfo("1 Main St, Tempe, AZ 85281").blockingGet()) }
        assertEquals(listOf("1 Main St, Tempe, AZ 85281"), asked)

        places = emptyList()
        // A different address is used, so the lookup reaches the now empty places list instead of
        // the answer kept for the first address.
        service.getGeocodeInfo("nowhere").test().assertError(NoSuchElementException::class.java)
    }
}
