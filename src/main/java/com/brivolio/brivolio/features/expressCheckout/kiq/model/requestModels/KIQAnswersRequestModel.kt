/*
 * A serializable holder for a session id and a list of integer answers, both of which must be
 * supplied.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels

import java.io.Serializable

class KIQAnswersRequestModel(
    val sessionId: String,
    val answers: List<Int>
): Serializable
