/*
 * Three purchase kinds into which PickupDeliveryActivity.activity groups its activity constants.
 */
package com.brivolio.brivolio.features.documentSign.model.responseModels

enum class PurchaseActivity {
    PURCHASE_DELIVERY,
    PURCHASE_PICKUP,
    PURCHASE_DIRECT_DELIVERY,
}
