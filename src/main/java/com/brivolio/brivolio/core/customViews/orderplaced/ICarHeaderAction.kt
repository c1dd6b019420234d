/*
 * The callback a car header uses to report a tap on its details link.
 */
package com.brivolio.brivolio.core.customViews.orderplaced

interface ICarHeaderAction {
    /** The car header's details link was tapped. */
    fun respondToShowDetails()
}
