/*
 * Hosts the edit auto-pay screen from its frame layout and adds an action bar with a back button.
 * It registers a ScopeHolder for the shared Main view-model scope as an observer of its lifecycle.
 * createIntent builds the launch intent, which carries no extras.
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

class EditAutoPayActivity : ActivityBase() {

    override fun getTAG(): String = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_autopay_frame_activity)
        setupSupportActionBar(showBackButton = true)

        lifecycle.addObserver(
            ScopeHolder(
                this,
                ViewModelScopeProvider.provideScope(ViewModelScope.Main),
            ),
        )
    }

    companion object {
        fun createIntent(
            context: Context,
        ): Intent {
            return Intent(context, EditAutoPayActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP reuses a copy already in the task and clears the
                // activities above it, rather than stacking a new one.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }
    }
}
