/*
 * Declares a getter and a setter for one on/off flag; where the flag is kept is up to the
 * implementation.
 */
package com.brivolio.brivolio.core.cache

/**
 * Whether the red-to-green (proof of income) checkout steps are on, as their split test decides.
 */
interface RedToGreenInfoInterface {
    fun isRedToGreenEnabled(): Boolean
    fun setRedToGreenEnableFlag(enabled: Boolean)
}
