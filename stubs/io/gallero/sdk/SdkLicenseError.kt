// Stand-in for the scanning SDK's licence error (outside code that can't be had): what a frame
// handler reports instead of a result when the licence check refuses.
package io.gallero.sdk

class SdkLicenseError
