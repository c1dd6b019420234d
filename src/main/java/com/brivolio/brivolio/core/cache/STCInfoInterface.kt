/*
 * One on/off flag, with a getter and a setter.
 */
package com.brivolio.brivolio.core.cache

/**
 * Whether the sell/trade tab is on, as its split test decides.
 */
interface STCInfoInterface {
    fun isSTCEnabled(): Boolean
    fun setSTCEnableFlag(enabled: Boolean)
}
