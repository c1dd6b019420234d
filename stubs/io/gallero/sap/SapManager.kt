// Stand-in for the scanning SDK's licence manager (io.gallero.sap), a licence check that can't be
// had here. It always refuses: no key, setting or date makes the licence valid, so every feature
// check fails, and a check that is not silent reports the refusal to the licence error handler.
package io.gallero.sap

import android.content.Context

class SapManager {
    private var status = Status.StatusFailureNotSet

    /** Called with the licence status and the feature of every failed, not silent, check. */
    var licenseErrorHandler: ((Status, SdkFeature) -> Unit)? = null

    /** No key can be verified here: a missing key is "not set", any other key is invalid. */
    fun install(context: Context, key: String?) {
        status = if (key.isNullOrEmpty()) Status.StatusFailureNotSet else Status.StatusFailureInvalid
    }

    val licenseStatus: SdkLicenseInfo
        get() = SdkLicenseInfo(status)

    val isLicenseActive: Boolean
        get() = licenseStatus.isValid

    fun checkLicenseStatusSilently(feature: SdkFeature): Boolean = licenseStatus.isValid

    fun checkLicenseStatus(feature: SdkFeature): Boolean {
        val valid = checkLicenseStatusSilently(feature)
        if (!valid) licenseErrorHandler?.invoke(status, feature)
        return valid
    }
}
