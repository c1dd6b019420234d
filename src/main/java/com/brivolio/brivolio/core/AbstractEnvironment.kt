/*
 * Holds the addresses and client settings the app reads. Each URL getter rebuilds its string from
 * the scheme and serverAddress on every read, so changing the system property later changes every
 * URL read after it. Subclasses supply only plaidEnvironment.
 */
package com.brivolio.brivolio.core

import com.brivolio.brivolio.core.interfaces.PurchaseEnvironmentInterface

/**
 * The servers and client settings the app works against. Every URL is built from one setting,
 * [serverAddress], which points at this machine (the stand-in server); licence keys stay empty.
 */
abstract class AbstractEnvironment : PurchaseEnvironmentInterface {

    companion object {
        /**
         * host:port of the server every URL goes to: the system property "brivolio.server", read
         * at each use, else localhost:8080. Tests and the start command set it to the stand-in
         * server's port.
         */
        val serverAddress: String get() = System.getProperty("brivolio.server") ?: "localhost:8080"
    }

    /**
     * The scheme prefix that every URL below starts with.
     */
    val purchaseHyperTextProtocol: String = "http://"
    /**
     * Includes the port, since serverAddress is host:port.
     */
    override val cookieDomain: String get() = serverAddress

    /**
     * Ends in a slash, unlike the page URLs below, so relative paths join straight onto it.
     */
    val baseUrl: String get() = "$purchaseHyperTextProtocol$serverAddress/"
    /**
     * Same string as baseUrl.
     */
    val baseUrlNoProxy: String get() = "$purchaseHyperTextProtocol$serverAddress/"
    val cmsBaseUrl: String get() = "$purchaseHyperTextProtocol$serverAddress/cms/"
    val googleGeocodeBaseUrl: String get() = "$purchaseHyperTextProtocol$serverAddress/maps/"

    // web pages; orderPlacedDashboardUrl takes the stock number
    val accountsUrl: String get() = "$purchaseHyperTextProtocol$serverAddress/account"
    val forgotPasswordUrl: String get() = "$purchaseHyperTextProtocol$serverAddress/account/forgot-password"
    /**
     * A format pattern: formatting it with stock number 12345 replaces %s, so the path ends in
     * orderplaced/12345.
     */
    val orderPlacedDashboardUrl: String get() = "$purchaseHyperTextProtocol$serverAddress/mydashboard/orderplaced/%s"

    // OAuth client of the password grant
    val clientId: String = "brivolio-android"
    val clientSecret: String = ""
    /**
     * Space-separated, as the OAuth scope parameter expects.
     */
    val scopes: String = "openid profile offline_access"

    // keys: empty, none is made
    val apimSubscriptionKey: String = ""
    val authenticationToken: String = ""
    val galleroLicense: String = ""
    val plaidKey: String = ""
    /**
     * Each environment object supplies its own value.
     */
    abstract val plaidEnvironment: String

    /** The sell/trade page gets a fresh token when the current one expires sooner than this. */
    val stcAccessTokenExpiringInSeconds: Long = 300L
}
