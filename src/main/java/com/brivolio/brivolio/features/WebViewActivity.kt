/*
 * Shows a URL in a WebView under a toolbar carrying the given title. Both values arrive through
 * openWebView as EXTRA_TEXT and EXTRA_TITLE. JavaScript is enabled, a progress bar follows page
 * loading, and load errors show a toast. Links containing ".pdf" are wrapped in an embedded Google
 * Drive viewer URL and force landscape, and links without "http" get an https prefix. If either
 * extra is missing, the activity finishes at once.
 */
package com.brivolio.brivolio.features

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase
import kotlinx.android.synthetic.main.activity_webview.*

class WebViewActivity : ActivityBase() {
    private val TAG = this::class.java.simpleName

    override fun getTAG(): String {
        return TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var text = intent.getStringExtra(Intent.EXTRA_TEXT)
        val title = intent.getStringExtra(Intent.EXTRA_TITLE)

        if (text != null && title != null) {
            setContentView(R.layout.activity_webview)
            setupSupportActionBar(true)
            findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper).showNext()
            findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper)
                    .findViewById<TextView>(R.id.toolbarTitle).text = title

            webview.settings.javaScriptEnabled = true
            webview.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    showProgressbar()
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    hideProgressbar()
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    // This overload fires for failed subresources too, not only the main page, so
                    // one page can raise several toasts.
                    Toast.makeText(applicationContext, "Failed loading view!", Toast.LENGTH_SHORT).show()
                }

            }

            // This is a substring match. "docs.site/a.pdf" becomes the viewer URL ending in
            // url=docs.site/a.pdf, which then contains "http" and skips the prefix step below.
            if (text.contains(".pdf")) {
                text = "https://drive.google.com/viewerng/viewer?embedded=true&url=$text"
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }

            if (!text.contains("http")) {
                text = "https://$text"
            }

            // Add s to loading "https" and not "http", thus trying to load secure
            webview.loadUrl(text)

        } else {
            Log.e(TAG, "Cannot open a WebView without URL or TITLE!")
            finish()
        }
    }

    companion object {
        /**
         * With a null context nothing is started and no error is raised.
         */
        fun openWebView(context: Context?, url: String, title: String) {
            context?.run {
                startActivity(Intent(this, WebViewActivity::class.java).apply {
                    putExtra(Intent.EXTRA_TEXT, url)
                    putExtra(Intent.EXTRA_TITLE, title)
                })
            }
        }
    }
}
