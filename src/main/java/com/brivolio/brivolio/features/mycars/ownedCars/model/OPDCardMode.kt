/*
 * Lists the three modes an OPD card can be in.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

enum class OPDCardMode {
    In7DayPurchasePeriod,
    GreenCustomer,
    Scheduled
}
