/*
 * Requires implementers to expose a read-only cookie domain string.
 */
package com.brivolio.brivolio.core.interfaces

interface PurchaseEnvironmentInterface {
    val cookieDomain: String
}
