/*
 * Holds one carousel step: title, description and drawable resource id.
 */
package com.brivolio.brivolio.features.explore.howto

data class HowToItem(val title: String, val description: String, val image: Int)
