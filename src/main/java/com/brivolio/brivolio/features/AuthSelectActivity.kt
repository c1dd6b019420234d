/*
 * Hosts the authentication-choice screen: one frame layout holding
 * OnboardingAuthSelectFloatingFragment, under the shared top toolbar. The toolbar's view flipper
 * is advanced one child and its title set to the account title. createIntent builds the launch
 * intent that reuses an existing instance.
 */
package com.brivolio.brivolio.features

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.features.account.ui.OnboardingAuthSelectFloatingFragment

class AuthSelectActivity : ActivityBase() {
    private val TAG = this::class.java.simpleName
    override fun getTAG(): String {
        return TAG
    }

    override var screenName: String = "Authentication Selection"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frame_activity)

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the one it already has, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.frame, OnboardingAuthSelectFloatingFragment())
                    .commit()
        }

        setupSupportActionBar(true)
        // This runs on every onCreate because the view hierarchy is new each time.
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper).showNext()
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper)
                .findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.account_title)
    }

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, AuthSelectActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task. It pops the
                // activities above it and delivers the intent to onNewIntent instead of creating
                // another copy.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }
    }
}
