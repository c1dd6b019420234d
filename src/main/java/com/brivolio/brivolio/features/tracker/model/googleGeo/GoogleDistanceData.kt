package com.brivolio.brivolio.features.tracker.model.googleGeo

//This is the local model to store the result data from google maps api.
data class GoogleDistanceData(
    val distanceInMeters: Int
)
