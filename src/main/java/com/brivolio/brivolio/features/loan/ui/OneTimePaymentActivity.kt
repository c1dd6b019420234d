/*
 * Hosts the one-time payment flow in a navigation host fragment and lets that host's first child
 * fragment take back presses when it implements OnOneTimeBackListener. The companion builds the
 * launch intent, which carries a nullable autopay flag.
 */
package com.brivolio.brivolio.features.loan.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.dataHolder.ScopeHolder
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import java.io.Serializable

class OneTimePaymentActivity : ActivityBase() {
    override fun getTAG(): String = this::class.java.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.onetimepay_frame_activity)
        setupSupportActionBar(true)
        // Registers a ScopeHolder for the Main view-model scope as a lifecycle observer, so it
        // receives this activity's lifecycle events.
        lifecycle.addObserver(ScopeHolder(this, ViewModelScopeProvider.provideScope(ViewModelScope.Main)))
    }

    // Lets the first fragment in the nav host handle back presses when it can
    override fun onBackPressed() {
        val nf = supportFragmentManager.findFragmentById(R.id.navOnetimePayHostFragment)
        // Requires the nav host to be present and to hold at least one child fragment, or these
        // lookups throw.
        val fm = nf!!.childFragmentManager
        val f = fm.fragments[0]
        if (f is OnOneTimeBackListener) {
            (f as OnOneTimeBackListener).onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val FROM_AUTOPAY = "FROM_AUTOPAY"

        fun createIntent(context: Context, fromSetupAutopay: Boolean? = false): Intent {
            val intent = Intent(context, OneTimePaymentActivity::class.java)
            // Together with SINGLE_TOP, an existing instance in the task is brought forward with
            // the activities above it cleared, and it gets the intent through onNewIntent instead
            // of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // The cast selects the Serializable overload of putExtra, so a null flag can be stored
            // as well.
            intent.putExtra(FROM_AUTOPAY, fromSetupAutopay as Serializable?)
            return intent
        }
    }
}
