/*
 * Callbacks, one for each button, that the call-to-action view invokes.
 */
package com.brivolio.brivolio.core.customViews.orderplaced

/**
 * The order's call-to-action buttons were tapped.
 */
interface IOPDCallToAction {
    fun respondToCancelClicked()
    fun respondToEditClicked()
}
