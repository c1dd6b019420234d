/*
 * Financing terms for a vehicle, Serializable so they can go through Java serialization.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

import java.io.Serializable

data class VehicleFinancing(
        val term: Int,
        val downPayment: Int,
        val monthlyPayment: Int,
        val apr: Double
) : Serializable
