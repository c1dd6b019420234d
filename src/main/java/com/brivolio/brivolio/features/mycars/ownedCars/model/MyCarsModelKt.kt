/*
 * Declares the default id string that MyCarsModel instances receive.
 */
@file:JvmName("MyCarsModelKt")

package com.brivolio.brivolio.features.mycars.ownedCars.model

const val MyCarsModelKey = "defaultMyCarsModel"
