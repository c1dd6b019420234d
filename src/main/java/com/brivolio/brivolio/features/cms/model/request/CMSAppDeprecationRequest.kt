/*
 * Lists deprecation query fields; field holds each key string.
 */
package com.brivolio.brivolio.features.cms.model.request

enum class CMSAppDeprecationRequest(val field: String) {
    version("version"),
    platform("platform")

}
