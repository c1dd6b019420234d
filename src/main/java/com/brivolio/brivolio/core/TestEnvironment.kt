/*
 * Environment object that selects the sandbox plaid setting, like MockEnvironment.
 */
package com.brivolio.brivolio.core

object TestEnvironment : AbstractEnvironment() {
    override val plaidEnvironment: String = "sandbox"
}
