/*
 * Holds one tip's icon, texts and two click callbacks; everything except the two lambdas has a
 * default, and it is declared Serializable.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import java.io.Serializable

data class ExCOKIQTip(
    val icon: Int? = null,
    val title: String = "",
    val content: String = "",
    val ctaContent: String? = null,
    val actionTitle: String? = null,
    val action: () -> Unit,
    val clickableContentPart: String? = null,
    val clickableContentAction: () -> Unit
) : Serializable
