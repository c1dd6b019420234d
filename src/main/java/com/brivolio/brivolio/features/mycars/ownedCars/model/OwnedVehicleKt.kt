/*
 * Declares the default id string that OwnedVehicle instances receive.
 */
@file:JvmName("OwnedVehicleKt")

package com.brivolio.brivolio.features.mycars.ownedCars.model

const val OwnedVehicleSearchKey = "defaultOwnedVehicles"
