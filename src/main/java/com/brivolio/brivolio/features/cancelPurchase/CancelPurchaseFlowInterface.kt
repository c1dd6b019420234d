package com.brivolio.brivolio.features.cancelPurchase

/**
 * The screen that runs the cancel-purchase flow; told when the user asks to cancel the purchase
 * in progress.
 */
interface CancelPurchaseFlowInterface {
    fun cancelPurchaseProcessStarted()
}
