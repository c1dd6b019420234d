/*
 * Contract for user details and flags kept between sessions, plus one call that resets them.
 */
package com.brivolio.brivolio.core.cache

interface AppFootmarkInterface{
    var hasSeenSayHelloToDriver: Boolean
    var email_address: String
    var firstName: String
    var lastName: String
    var zip: String
    var isBrivolioFinancingEligible: Boolean
    fun clearAllFootmark()
}
