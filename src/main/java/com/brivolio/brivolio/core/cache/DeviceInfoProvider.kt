/*
 * Answers device queries from the platform: the secure ANDROID_ID setting, the app version
 * extension, and Build fields.
 */
package com.brivolio.brivolio.core.cache

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.brivolio.brivolio.core.extensions.appVersion

class DeviceInfoProvider(val context: Context): DeviceInfoInterface {

    override fun getAndroidDeviceId(): String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    override fun getAppVersion(): String = context.appVersion()

    override fun getDeviceName(): String = Build.MODEL

    override fun getDeviceDetails(): String = "${Build.MANUFACTURER}, ${Build.BRAND}, ${Build.MODEL}"

    /**
     * Gives the numeric API level as text, for example 34 becomes "34", not the release name.
     */
    override fun getDeviceOSVersion(): String = "${Build.VERSION.SDK_INT}"
}
