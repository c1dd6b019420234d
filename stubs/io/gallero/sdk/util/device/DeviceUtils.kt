// Stand-in for the scanning SDK's device helper (outside code that can't be had): whether the device
// is charging, read from the sticky battery broadcast.
package io.gallero.sdk.util.device

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import javax.inject.Inject

class DeviceUtils @Inject constructor(private val context: Context) {
    fun isDeviceOnCharger(): Boolean {
        val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return false
        return battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
    }
}
