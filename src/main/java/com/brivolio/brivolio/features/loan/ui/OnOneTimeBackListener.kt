/*
 * Declares a single back-press callback with no arguments or result.
 */
package com.brivolio.brivolio.features.loan.ui

interface OnOneTimeBackListener {
    fun onBackPressed()
}
