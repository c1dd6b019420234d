/*
 * The callback for the order tracker's single tracking button.
 */
package com.brivolio.brivolio.core.customViews.orderplaced

interface IOPDTrackerAction {
    /** The order tracker's tracking button was tapped. */
    fun respondToTrackerClicked()
}
