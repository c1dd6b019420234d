/*
 * Holds a session id with its answer list, both empty by default.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model

class KIQOptionAnswers(
    val sessionId: String = "",
    val answersList: List<OptionAnswers> = emptyList()
)
