/*
 * Launch screen that forces light mode and logs a launch analytics event. It also logs the details
 * of any incoming Firebase Dynamic Link as a separate "dynamiclink" event. It then starts
 * MainActivity once the view model reports that prefetching is done. The dynamic link is only
 * logged, while the args_deep_link extra from the launching intent is what gets forwarded to
 * MainActivity.
 */
package com.brivolio.brivolio.features.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer

import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.features.main.ui.MainActivity
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks

class SplashActivity : ActivityBase() {

    private val viewModel: SplashViewModel by lazy {
        BrivolioViewModelProvider.getViewModel<SplashViewModel>(this)
    }

    private val TAG: String = "SplashActivity"
    override fun getTAG() = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Applies light mode app-wide, whatever the system night setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // In case we get a Link FirebaseDynamicLinks
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->

                // Get deep link from result (may be null if no link is found)
                var deepLink: Uri? = null
                // The result is null when the intent carries no dynamic link, and in that case no
                // dynamiclink event is logged.
                pendingDynamicLinkData?.let {
                    deepLink = it.link

                    val eventBundle = mutableMapOf<String, String>()

                    deepLink?.let { link ->
                        for (name in link.queryParameterNames) {
                            link.getQueryParameter(name)?.let { value ->
                                eventBundle["queryParameter_$name"] = value
                            }
                        }
                        eventBundle["fullURL"] = link.toString()
                        link.query?.let { query -> eventBundle["query"] = query }
                        link.path?.let { path -> eventBundle["path"] = path }
                    }
                    BrivolioAnalyticsService.getInstance().logEvent("dynamiclink", eventBundle)
                }

            }
            .addOnFailureListener(this) { e -> Log.w(TAG, "getDynamicLink:onFailure", e) }

        // Logged on every onCreate, including when the activity is recreated.
        BrivolioAnalyticsService.getInstance().logEvent("v2_launch")
        setupObserver()
        // The observer is registered before the fetch, so the completion result from this fetch
        // reaches it.
        viewModel.fetchOverallServiceInfo()

    }

    fun setupObserver() {
        viewModel.isPrefetchInfoDone().observe(this, Observer { isPrepared ->
            isPrepared.always {

                startActivity(Intent(this, MainActivity::class.java).apply {

                    // Copies the launching intent's args_deep_link string onto the MainActivity
                    // intent; if it is absent, no extra is added.
                    this@SplashActivity.intent.getStringExtra("args_deep_link")?.let {
                        putExtra("args_deep_link", it.toString())
                    }

                })
            }
        })
    }
}
