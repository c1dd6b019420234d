/*
 * Holds a postal address; street2 and zip4 may be null.
 */
package com.brivolio.brivolio.features.account.models

data class Address(
    val street: String,
    val street2: String?,
    val city: String,
    val state: String,
    val zip: String,
    val zip4: String?
)
