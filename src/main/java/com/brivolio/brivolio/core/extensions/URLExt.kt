/*
 * Reports whether a URL's text contains ".svg" anywhere, ignoring case.
 */
package com.brivolio.brivolio.core.extensions

import java.net.URL

fun URL.containsSVG(): Boolean {
    return this.toString().contains(".svg", true)
}
