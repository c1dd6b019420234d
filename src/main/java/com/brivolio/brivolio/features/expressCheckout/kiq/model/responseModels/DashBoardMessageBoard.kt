/*
 * Holds the dashboard's greeting and hint text, both empty by default.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

data class DashBoardMessageBoard(
    val greeting: String = "",
    val hintText: String = ""
) : Serializable
