/*
 * Maps each verification kind to a string code, and names differ from codes, as OWNERSHIP maps to
 * "odometer".
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

enum class VerificationType(val type: String) {
    INCOME("income"),
    OWNERSHIP("odometer"),
    DRIVER_LICENSE("driverlicense"),
    FUNDS_VERIFICATION("funds"),
    IDENTITY_VERIFICATION("identity"),
    REGISTRATION_TITLE("rmv1"),
    ADDRESS_VERIFICATION("residency")
}
