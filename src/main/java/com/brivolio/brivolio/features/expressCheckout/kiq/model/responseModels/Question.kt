/*
 * Pairs one question's text with its answer choices; both default to empty.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

data class Question(
    val questionText: String = "",
    val answerChoices: List<String> = listOf(),
) : Serializable
