/*
 * A serializable request made of a type string and its selected sections, defaulting to an empty
 * string and an empty list.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels

import java.io.Serializable

class VerificationOARequestModel(val type: String = "",
                                 val selectedSections: List<SelectedSection> = listOf()) : Serializable
