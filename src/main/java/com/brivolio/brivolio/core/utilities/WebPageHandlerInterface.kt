/*
 * Opens a URL from a given context, such as in a browser.
 */
package com.brivolio.brivolio.core.utilities

import android.content.Context

interface WebPageHandlerInterface {
    fun openWebPage(urlString: String, mContext: Context)
}
