/*
 * Shows a web page in its own screen, with a title in the toolbar and a progress indicator while
 * pages load. The companion's createIntent puts the URL, title and term extras into an intent and
 * starts the activity. onCreate reads the URL and title back and closes the screen if either is
 * missing. Otherwise it sets the toolbar title and attaches a WebView client that ties the
 * progress indicator and error toasts to page loading. It then loads the URL.
 */
package com.brivolio.brivolio.features.finance.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.customViews.BrivolioFTDescView
import kotlinx.android.synthetic.main.finance_learn_more_activity.*

class FinanceLearnMoreActivity : ActivityBase() {

    /** TAG of this activity. */
    private val TAG = javaClass.simpleName

    /** Get TAG from the current activity. */
    override fun getTAG(): String = TAG

    /** Create method from [Activity]. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The URL and title use the standard EXTRA_TEXT and EXTRA_TITLE keys, matching what
        // createIntent writes.
        val url = intent.getStringExtra(Intent.EXTRA_TEXT)
        val title = intent.getStringExtra(Intent.EXTRA_TITLE)
        // The activity finishes before any layout is inflated, so nothing is shown when either
        // extra is absent.
        if (url == null || title == null) {
            Log.e(TAG, "Cannot open a WebView without URL or TITLE!")
            finish()
        } else {
            // Get extras passed to the WEb view !
            val termValue = intent.getDoubleExtra(ARGS_TERM_VALUE, -1.0)
            val termType =
                intent.getSerializableExtra(ARGS_TERM_TYPE) as BrivolioFTDescView.FinanceTermType

            setContentView(R.layout.finance_learn_more_activity)
            setupSupportActionBar(true)

            // The flipper is advanced one child, and only then is the title text view inside it
            // filled.
            brivolioTopToolbar.findViewById<ViewFlipper>(R.id.toolbarViewFlipper).showNext()
            brivolioTopToolbar.findViewById<ViewFlipper>(R.id.toolbarViewFlipper)
                .findViewById<TextView>(R.id.toolbarTitle).text = title

            webview.settings.javaScriptEnabled = true

            // The client is attached before loadUrl, so its callbacks already fire for the first
            // page.
            webview.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Every page start shows the indicator again, so a redirect shows it once more
                    // before the final page finishes.
                    showProgressbar()
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    hideProgressbar()
                }

                override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // The application context is used for the toast, and every resource error
                    // reported here shows one.
                    Toast.makeText(
                            applicationContext,
                            "Failed loading view!",
                            Toast.LENGTH_SHORT
                    )
                            .show()
                }
            }
            webview.loadUrl(url)
        }
    }

    companion object {

        /** Constant for passing a Term value. */
        private const val ARGS_TERM_VALUE = "ARGS_TERM_VALUE"

        /** Constant for passing a Term type. */
        private const val ARGS_TERM_TYPE = "ARGS_TERM_TYPE"

        /** Create a view for displaying the ***Finance Terms***. */
        fun createIntent(
                context: Context?,
                url: String,
                title: String,
                termValue: Double,
                termType: BrivolioFTDescView.FinanceTermType
        ) {
            // With a null context nothing happens: no intent is built and no activity starts.
            context?.let {
                val intent = Intent(it, FinanceLearnMoreActivity::class.java)
                intent.putExtra(Intent.EXTRA_TEXT, url)
                intent.putExtra(Intent.EXTRA_TITLE, title)
                // The term type is stored as a Serializable, which onCreate casts back to
                // FinanceTermType.
                intent.putExtra(ARGS_TERM_TYPE, termType)
                intent.putExtra(ARGS_TERM_VALUE, termValue)
                it.startActivity(intent)
            }
        }
    }
}
