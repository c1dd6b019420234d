/*
 * Turns two location models into map points and returns the smallest LatLngBounds that contains
 * both, using the Maps LatLngBounds builder.
 */
package com.brivolio.brivolio.core.utilities

import com.brivolio.brivolio.features.tracker.model.LocationModelInterface
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

class LatLngBoundsBuilder {
    companion object {

        fun buildWith(coordinate1: LocationModelInterface, coordinate2: LocationModelInterface): LatLngBounds {
            return LatLngBounds.builder()
                    .include(LatLng(coordinate1.latitude, coordinate1.longitude))
                    .include(LatLng(coordinate2.latitude, coordinate2.longitude))
                    .build()
        }
    }
}
