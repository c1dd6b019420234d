package com.brivolio.brivolio.core.network.restClients

/**
 * Chooses the configuration built by createBrivolioRestClient; type repeats the constant's name.
 */
enum class RestClientType (val type: String) {
    BrivolioRestClient(type = "BrivolioRestClient"),
    BrivolioProxyRestClient(type = "BrivolioProxyRestClient")
}
