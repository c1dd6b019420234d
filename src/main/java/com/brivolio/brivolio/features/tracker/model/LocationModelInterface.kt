package com.brivolio.brivolio.features.tracker.model

//This is the interface for any model that has Latitude and Longitude.
// Currently only DeliveryDestinationModel and HaulerLocationModel use it.
interface LocationModelInterface {
    /**
     * Both implementers bind these to the JSON keys latitude and longitude.
     */
    val latitude: Double
    val longitude: Double
}
