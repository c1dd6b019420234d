/*
 * Hosts the autopay setup screens in a navigation host fragment and passes the back button to the
 * child fragment being shown. onCreate sets the layout and action bar, then attaches a ScopeHolder
 * built from the Main view model scope as a lifecycle observer.
 */
package com.brivolio.brivolio.features.loan.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.dataHolder.ScopeHolder
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider

class SetupAutoPayActivity : ActivityBase() {

    companion object {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, SetupAutoPayActivity::class.java)
            // With SINGLE_TOP as well, an instance already in the task comes forward with the
            // activities above it cleared, and no second copy is stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }
    }

    private val TAG = this::class.java.simpleName

    override fun getTAG(): String {
        return TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setup_autopay_frame_activity)
        setupSupportActionBar(true)
        lifecycle.addObserver(ScopeHolder(this, ViewModelScopeProvider.provideScope(ViewModelScope.Main)))
    }

    override fun onBackPressed() {
        val navHostFragment = supportFragmentManager?.findFragmentById(R.id.navAutopayHostFragment)!!
        val childFragmentManager = navHostFragment.childFragmentManager
        // Only the first child of the nav host is checked; if it implements the listener, it takes
        // over the back press and the default handling is skipped.
        val fragment = childFragmentManager?.fragments?.get(0)
        if(fragment is OnSetupAutoPayBackListener) {
            fragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

}
