/*
 * Reports app version and device identity and platform details as strings.
 */
package com.brivolio.brivolio.core.cache

interface DeviceInfoInterface {
    fun getAppVersion(): String
    fun getAndroidDeviceId(): String
    fun getDeviceName(): String
    fun getDeviceDetails(): String
    fun getDeviceOSVersion(): String
}
