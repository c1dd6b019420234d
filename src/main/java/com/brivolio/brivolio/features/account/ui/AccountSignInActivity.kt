/*
 * Runs sign-in in a separate activity. createIntent stores whether a sign-up option should be
 * offered. onCreate reads that flag, switches the toolbar, and starts the sign-in navigation graph
 * with the flag as fragment arguments. The CLEAR_TOP and SINGLE_TOP flags let an existing instance
 * of this activity be reused instead of stacking a new one.
 */
package com.brivolio.brivolio.features.account.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.navigation.findNavController

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase

class AccountSignInActivity : ActivityBase() {

    private val TAG = javaClass.simpleName
    override fun getTAG(): String {
        return TAG
    }

    private var shouldShowSignUpOption = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_sign_in_frame_activity)
        // If the extra is absent, the flag reads as false, so the sign-up option stays hidden.
        shouldShowSignUpOption = intent.getBooleanExtra(SHOULD_SHOW_SIGN_UP_OPTION, false)
        setupSupportActionBar(true)
        // Advances the toolbar flipper by one child, then sets the sign-in title on the TextView
        // found inside that same flipper.
        findViewById<View>(R.id.brivolioTopToolbar)
            .findViewById<ViewFlipper>(R.id.toolbarViewFlipper).showNext()
        findViewById<View>(R.id.brivolioTopToolbar)
            .findViewById<ViewFlipper>(R.id.toolbarViewFlipper)
            .findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.sign_in)

        // The flag is a non-null Boolean, so the let block always runs and args is always a bundle
        // holding the flag.
        val args =
            shouldShowSignUpOption?.let { AccountSignInFragmentArgs(it).toBundle() }
        findNavController(R.id.navHostFragment).setGraph(R.navigation.account_sign_in_nav_graph, args)
    }

    companion object {

        var REQUEST_CODE_LOGIN = 22
            private set
        private const val SHOULD_SHOW_SIGN_UP_OPTION = "SHOULD_SHOW_SIGN_UP_OPTION"
        const val ACCOUNT_SIGN_IN_REQUEST = "accountSignInRequest"

        fun createIntent(context: Context, shouldShowSignUpOption: Boolean = false): Intent =
            Intent(context, AccountSignInActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra(SHOULD_SHOW_SIGN_UP_OPTION, shouldShowSignUpOption)
            }
    }

}
