/*
 * The request body for the layout call. The platform is android unless a caller passes another
 * value.
 */
package com.brivolio.brivolio.features.config

class UiLayoutRequestModel(
    val deviceId: String,
    val platform: String = "android"
)
