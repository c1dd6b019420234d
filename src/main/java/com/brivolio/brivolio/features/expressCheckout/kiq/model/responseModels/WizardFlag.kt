/*
 * A named boolean flag; name defaults to empty and value to false.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

data class WizardFlag(
    val name: String = "",
    val value: Boolean = false
): Serializable
