/*
 * Serializable pair of a Plaid public token and account id, both defaulting to empty strings.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import java.io.Serializable

data class LinkPlaidRequest(
    val publicToken: String = "",
    val accountId: String = ""
) : Serializable
