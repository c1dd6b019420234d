/*
 * The callback the insurance view invokes from its quote button.
 */
package com.brivolio.brivolio.core.customViews.orderplaced

interface IOPDInsurance {
    /** The insurance tile's quote button was tapped. */
    fun handleInsuranceAction()
}
