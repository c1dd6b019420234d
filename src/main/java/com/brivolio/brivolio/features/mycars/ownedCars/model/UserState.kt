/*
 * Covers five user states spanning sign-in, ownership, delivery and an in-progress order; the
 * companion object has no members here.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

enum class UserState {
    NOT_SIGNED_IN,
    NOT_OWNER,
    OWNER_DELIVERED,
    OWNER_NOT_DELIVERED,
    ORDER_IN_PROGRESS;

    companion object
}
