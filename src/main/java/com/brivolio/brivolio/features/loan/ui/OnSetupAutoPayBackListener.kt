/*
 * A single back-press callback with no arguments, separate from OnOneTimeBackListener.
 */
package com.brivolio.brivolio.features.loan.ui

interface OnSetupAutoPayBackListener {
    fun onBackPressed()
}
