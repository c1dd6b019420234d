/*
 * Builds the sign-up payload; the authentication token defaults from the app environment when no
 * value is passed.
 */
package com.brivolio.brivolio.features.account.models

import com.brivolio.brivolio.ConsumerApplication

/**
 * phoneNumber is a plain constructor parameter, so only the digit-only property is kept: "(555)
 * 123-4567" becomes "5551234567".
 */
class CreateAccountRequest(
    val email: String,
    val password: String,
    val firstName: String,
    val lastName: String,
    val addressLine1: String?,
    val addressLine2: String?,
    phoneNumber: String,
    val state: String?,
    val zip: String?,
    val zip4: String?,
    val authenticationToken: String = ConsumerApplication.environment.authenticationToken
) {
    // Keep digits only
    var phoneNumber = phoneNumber.replace("[^0-9]".toRegex(),"")
}
