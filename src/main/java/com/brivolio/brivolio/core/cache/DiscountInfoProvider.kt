/*
 * Keeps three discount flags in memory, all false until set; each setter overwrites one flag and
 * its matching getter returns it unchanged.
 */
package com.brivolio.brivolio.core.cache

class DiscountInfoProvider: DiscountInfoProviderInterface {
    /**
     * Not persisted, so a new instance starts again with every flag false.
     */
    private var isDiscountRestricted = false
    private var isBFDiscountAvailable = false

    private var isNormalDiscountAvailable = false

    override fun setDiscountRestrictedState(isRestricted: Boolean) {
        isDiscountRestricted = isRestricted
    }

    override fun setBFDiscountsAvailability(isAvailable: Boolean) {
        isBFDiscountAvailable = isAvailable
    }

    override fun setNormalDiscountsAvailability(isAvailable: Boolean) {
        isNormalDiscountAvailable = isAvailable
    }

    override fun isDiscountRestrictedState() = isDiscountRestricted

    override fun hasBFDiscounts(): Boolean = isBFDiscountAvailable

    override fun hasDiscounts(): Boolean = isNormalDiscountAvailable
}
