/*
 * Environment object that selects the production plaid setting.
 */
package com.brivolio.brivolio.core

object ProdEnvironment : AbstractEnvironment() {
    override val plaidEnvironment: String = "production"
}
