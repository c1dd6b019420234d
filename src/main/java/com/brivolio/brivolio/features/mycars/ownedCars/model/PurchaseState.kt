/*
 * Lists purchase states; OwnedVehicle derives only CAR_LOCKED, LOCK_EXPIRED and
 * CAR_LOCKED_ANOTHER_USER.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

enum class PurchaseState {
    NONE,
    CAR_LOCKED,
    LOCK_EXPIRED,
    CAR_LOCKED_ANOTHER_USER,
    PURCHASE_EXECUTED
}
