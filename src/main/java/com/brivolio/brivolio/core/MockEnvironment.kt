/*
 * Environment object that picks the sandbox plaid setting over AbstractEnvironment's shared
 * addresses.
 */
package com.brivolio.brivolio.core

/**
 * The environment whose checkout steps wait a little to show their animations (see EXCOBase).
 */
object MockEnvironment : AbstractEnvironment() {
    override val plaidEnvironment: String = "sandbox"
}
