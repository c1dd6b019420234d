/*
 * Lists three named wizard sections plus UNKNOWN, each constant built with a string constructor
 * argument.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

enum class WizardStepSectionName(name: String) : Serializable {
    PROGRESS("progress-steps"),
    FINALIZE("final-steps"),
    DOCUMENT("document-list"),
    UNKNOWN("")
}
