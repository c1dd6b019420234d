/*
 * A serializable option whose title defaults to empty and subtitle to null, though both accept
 * null.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels

import java.io.Serializable

data class Option(val id: String = "", val title: String? = "", val subTitle: String? = null): Serializable
