/*
 * Holds an intro's id, title, description and bullet-point lines, and is Serializable so it can be
 * carried inside a WizardStep.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

data class WizardIntro(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val bulletPoints: List<String>
) : Serializable
