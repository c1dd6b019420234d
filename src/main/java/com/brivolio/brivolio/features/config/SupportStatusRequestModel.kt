/*
 * Request body describing the device and the app. Platform defaults to android, and osVersion may
 * be null.
 */
package com.brivolio.brivolio.features.config

class SupportStatusRequestModel (
        val osVersion: String?,
        val appVersion: String,
        val deviceId: String,
        val deviceName: String,
        val platform: String = "android"
)
