/*
 * Context helpers for opening pages, dialing numbers, hiding the keyboard and reading app and
 * screen metrics. Both fixed-number dial helpers go through dialPhone, which shows a toast when no
 * app can handle the dial intent. The app-info helpers fall back to "Unknown" or null when the
 * package lookup fails.
 */
package com.brivolio.brivolio.core.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

fun Context.openWebPage(urlString: String) {
    // When toWebIntent returns null, the function returns without starting anything.
    startActivity(urlString.toWebIntent() ?: return)
}

fun Context.dismissKeyboard(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Context.dialPhone(phone: String) {
    try {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(this, "No  Phone app installed", Toast.LENGTH_LONG).show()
    }

}

fun Context.dpToPx(dpLength: Int): Int {
    // The conversion uses the display density and truncates: 10dp at density 2.625 gives 26.25,
    // returned as 26.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpLength.toFloat(), resources.displayMetrics).toInt()
}

fun Context.dialAdvocatesPhone() {
    dialPhone("5555550100")
}

fun Context.dialBridgecrestPhone() {
    dialPhone("555.555.0199")
}

fun Context.appVersion(): String = try {
    packageManager.getPackageInfo(packageName, 0).versionName ?: "Unknown"
} catch (e: PackageManager.NameNotFoundException) {
    e.printStackTrace()
    "Unknown"
}

fun Context.appName(): String? = try {
    packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString()
} catch (e: PackageManager.NameNotFoundException) {
    e.printStackTrace()
    null
}

fun Context.screenWidth(): Float {
    val displayMetrics = resources.displayMetrics
    val dpHeight = displayMetrics.heightPixels / displayMetrics.density
    // The result is in dp, not pixels: 1080 pixels at density 2.75 gives about 392.7.
    return displayMetrics.widthPixels / displayMetrics.density
}
