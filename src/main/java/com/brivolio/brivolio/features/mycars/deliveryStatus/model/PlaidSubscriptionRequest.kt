/*
 * Serializable request pairing an account id with an auto-pay flag.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import java.io.Serializable

data class PlaidSubscriptionRequest(
  val accountId: String = "",
  val enrollInAutoPay: Boolean = true
) : Serializable
