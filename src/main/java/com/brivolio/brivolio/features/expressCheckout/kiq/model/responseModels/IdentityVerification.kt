/*
 * Reports identity verification state: verified and expired flags, a status string, and attempts
 * used against the maximum allowed.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

data class IdentityVerification(
    val isVerified: Boolean = false,
    val status: String = "",
    val hasExpired: Boolean = false,
    val numberOfAttempts: Int = 0,
    val maxNumberOfAttempts: Int = 0
) : Serializable
