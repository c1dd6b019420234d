/*
 * Pairs a setter and a getter for each of three discount flags: restricted, BF and normal.
 */
package com.brivolio.brivolio.core.cache

interface DiscountInfoProviderInterface {
    fun setDiscountRestrictedState(isRestricted: Boolean)
    fun isDiscountRestrictedState(): Boolean

    fun setBFDiscountsAvailability(isAvailable: Boolean)
    fun hasBFDiscounts(): Boolean

    fun setNormalDiscountsAvailability(isAvailable: Boolean)
    fun hasDiscounts(): Boolean
}
