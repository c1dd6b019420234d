/*
 * The single callback a screen receives when the cancel flow starts.
 */
package com.brivolio.brivolio.features.cancelPurchase

/**
 * A screen that lets the shopper cancel the purchase in progress.
 */
interface CancelPurchaseFlowInterface {
    fun cancelPurchaseProcessStarted()
}
