/*
 * Lets web-view JavaScript send analytics events, passing the metadata text through unparsed and
 * echoing both to the debug log.
 */
package com.brivolio.brivolio.features.stc

import android.util.Log
import android.webkit.JavascriptInterface

import com.brivolio.brivolio.core.BrivolioAnalyticsService

import org.json.JSONException
import org.json.JSONObject

class STCWebViewJSObject {

    @JavascriptInterface
    @Throws(JSONException::class)
    fun recordAnalytics(eventName: String, metadata: String?) {
        // A null metadata becomes "{}".
        val metadataJson: String = metadata?.toString() ?: "{}"
        BrivolioAnalyticsService.getInstance()
            .logEvent(eventName, mapOf("metadata" to metadataJson))
        Log.d("STCFragment", "Analytics Event: $eventName")
        // Parsing happens only here, after logEvent, so metadata that isn't JSON throws
        // JSONException once the event is already recorded.
        Log.d("STCFragment", "Analytics Metadata: ${JSONObject(metadata?.toString() ?: "{}")}")
    }
}
