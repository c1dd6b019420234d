/*
 * Picks the UserState for the current user from their sign-in status and the owned vehicle's
 * purchase status.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

fun UserState.Companion.getUserState(
    ownedVehicle: MyCarSummary?,
    isLoggedIn: Boolean
): UserState {
    // Checked first, so a signed-out user gets NOT_SIGNED_IN even when a vehicle is passed.
    if (!isLoggedIn) return UserState.NOT_SIGNED_IN
    if (ownedVehicle == null) return UserState.NOT_OWNER
    return when (ownedVehicle.status) {
        VehiclePurchaseStatus.OrderInProgress -> UserState.ORDER_IN_PROGRESS
        VehiclePurchaseStatus.OrderPlaced -> UserState.OWNER_NOT_DELIVERED
        VehiclePurchaseStatus.PostPurchase -> UserState.OWNER_DELIVERED
    }
}
