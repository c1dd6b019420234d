/*
 * Three step states, each built from a lowercase string; WizardStep itself stores status as a
 * plain String.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

enum class WizardStepStatus(name: String) : Serializable {
    UPNEXT("upnext"),
    INCOMPLETE("incomplete"),
    COMPLETE("complete")
}
