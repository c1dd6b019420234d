/*
 * Footer button title and enabled state; the button defaults to disabled.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

data class WizardFooter(
    val buttonTitle: String = "",
    val buttonEnabled: Boolean = false
): Serializable
