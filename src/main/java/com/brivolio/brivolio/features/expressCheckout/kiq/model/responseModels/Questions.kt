/*
 * Groups questions under a session id, with the expiration kept as raw text rather than parsed.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

data class Questions(
    val sessionId: String = "",
    val questions: List<Question> = listOf(),
    val expirationDateTime: String = "",
) : Serializable
