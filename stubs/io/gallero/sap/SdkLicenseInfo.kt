// Stand-in for the scanning SDK's licence information (io.gallero.sap): the status that the licence
// stand-in SapManager gives, which is never a valid one.
package io.gallero.sap

class SdkLicenseInfo(val status: Status) {
    val isValid: Boolean
        get() = status == Status.StatusOkay || status == Status.StatusTrial
}
