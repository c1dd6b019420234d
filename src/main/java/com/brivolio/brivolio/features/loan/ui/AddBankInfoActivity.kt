/*
 * Hosts the add-bank-info navigation graph and starts it with the launching intent's extras, so
 * the forAutoPay flag set by createIntent reaches the graph's start destination as an argument. It
 * then shows an action bar with a back button. It also registers a ScopeHolder for the Main
 * view-model scope as an observer of this activity's lifecycle. LoanDetailsFragment injects its
 * view model from that same scope.
 */
package com.brivolio.brivolio.features.loan.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.dataHolder.ScopeHolder
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider

class AddBankInfoActivity : ActivityBase() {

    override fun getTAG(): String = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bankinfo_frame_activity)
        // The graph gets this activity's extras (EXTRA_CALLING_FOR_AUTOPAY) as its start arguments
        (supportFragmentManager.findFragmentById(R.id.navBankInfoHostFragment) as NavHostFragment).navController
            .setGraph(R.navigation.add_bank_info_nav_graph, intent.extras)
        setupSupportActionBar(showBackButton = true)

        lifecycle.addObserver(
            ScopeHolder(
                this,
                ViewModelScopeProvider.provideScope(ViewModelScope.Main),
            )
        )
    }
    companion object {

        /**
         * Key under which createIntent stores the Boolean, read back by the graph through the
         * extras passed to setGraph.
         */
        const val EXTRA_CALLING_FOR_AUTOPAY = "EXTRA_CALLING_FOR_AUTOPAY"

        fun createIntent(
            context: Context,
            forAutoPay: Boolean
        ): Intent {
            return Intent(context, AddBankInfoActivity::class.java).apply {
                // Together with SINGLE_TOP, a copy of this activity already in the task has the
                // activities above it cleared and receives the intent in onNewIntent, instead of a
                // second copy being stacked.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra(EXTRA_CALLING_FOR_AUTOPAY, forAutoPay)
            }
        }
    }
}
