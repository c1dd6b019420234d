/*
 * One vehicle discount, where Gson matches JSON keys to property names.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

data class VehicleDiscount(
        val id: Int,
        val type: VehicleDiscountType,
        val description: String,
        val amount: Int
)
