/*
 * An animator TypeEvaluator that moves linearly between two LatLng values. At fraction 0.5, going
 * from (10, 20) to (30, 40), it returns (20, 30).
 */
package com.brivolio.brivolio.core.utilities

import android.animation.TypeEvaluator
import com.google.android.gms.maps.model.LatLng

class LatitudeLongitudeEvaluator : TypeEvaluator<Any> {
    override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any {
        val start = startValue as? LatLng
        val end = endValue as? LatLng
        var currentPoint: LatLng
        // A null or non-LatLng endpoint yields (0, 0) rather than an exception.
        if(start == null || end == null){
            currentPoint = LatLng(0.0,0.0)
        } else{
            val lat = (start.latitude + (end.latitude - start.latitude) * fraction)
            val lng = (start.longitude + (end.longitude - start.longitude) * fraction)
             currentPoint = LatLng(lat, lng)
        }
        return currentPoint
    }
}
