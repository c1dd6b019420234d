/*
 * A serializable section holding its chosen Option entries; every field has a default, and each
 * instance gets a new mutable ArrayList, so additions to one are not shared with another.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels

import java.io.Serializable

data class SelectedSection(
    val id: String = "",
    val title: String = "",
    val subTitle: String? = null,
    val description: String = "",
    val type: String = "",
    val selectedOptions: ArrayList<Option> = ArrayList()
): Serializable
