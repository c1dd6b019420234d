/*
 * Opens the tracking screen from a placed order's task and reads the map fragment's view model for
 * the hauler and destination locations. The map fragment sits inside another fragment, so it is
 * searched one level down, and its view model comes from a ViewModelProvider on that fragment,
 * giving the same instance the fragment uses.
 */
package com.brivolio.brivolio.features.tracker

import androidx.lifecycle.ViewModelProvider
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.features.documentSign.openOrderTask
import com.brivolio.brivolio.features.documentSign.placedOrder
import com.brivolio.brivolio.features.documentSign.ui.VehicleTrackingActivity
import com.brivolio.brivolio.features.tracker.ui.VehicleTrackingMapFragment
import com.brivolio.brivolio.features.tracker.viewModel.VehicleTrackingMapViewModel
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The placed order's car on its way, tracked on the map. */
class DeliveryTrackingTest : AppTest() {

    @Test
    fun tracksTheCarOnItsWayToTheDeliveryAddress() {
        // Moves the delivery date to tomorrow before the task is opened, so the car is still on
        // its way.
        placedOrder.deliveryDate = DateTime.now().plusDays(1)
        openOrderTask("TRACK MY CAR")
        val tracking = started(VehicleTrackingActivity::class.java)

        lateinit var map: VehicleTrackingMapViewModel
        waitFor {
            // Only child fragments of the activity's fragments are searched; a map fragment added
            // straight to the activity would not be found.
            tracking.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<VehicleTrackingMapFragment>().firstOrNull()
                ?.also { map = ViewModelProvider(it).get(VehicleTrackingMapViewModel::class.java) } != null
        }
        // All three values are awaited, since they arrive separately and reading one early could
        // give null.
        waitFor { map.haulerCurrentLocation.value != null && map.deliveryDestinationLocation.value != null && map.isLastMile.value != null }
        val destination = map.deliveryDestinationLocation.value!!
        // geocoded from the delivery address, and the hauler more than a mile away from it
        assertTrue(server.state.places.any { it.lat == destination.latitude && it.lng == destination.longitude })
        assertEquals(false, map.isLastMile.value)
        // Only latitudes are compared, which is enough to show that the hauler is not at the
        // destination.
        assertTrue(map.haulerCurrentLocation.value!!.latitude != destination.latitude)
    }
}
