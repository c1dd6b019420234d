// Stand-in for the scanning SDK's licence status (io.gallero.sap). The licence stand-in only ever
// gives the two failures; the app's error handler names the two valid states.
package io.gallero.sap

enum class Status {
    StatusOkay,
    StatusTrial,
    StatusFailureNotSet,
    StatusFailureInvalid
}
