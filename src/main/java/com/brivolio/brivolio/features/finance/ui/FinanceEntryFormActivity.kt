/*
 * Hosts the finance navigation graph under a titled toolbar and keeps the window content out of
 * screenshots. createIntent is the entry point: it stores the FROM_VDP flag in the extras, and
 * onCreate hands those extras to the graph as its start arguments.
 */
package com.brivolio.brivolio.features.finance.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.navigation.fragment.NavHostFragment
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase

class FinanceEntryFormActivity: ActivityBase() {

    private val TAG = javaClass.simpleName
    override fun getTAG(): String {
        return TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE blocks screenshots and blanks the window in the recent-apps view.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)


        // The nav host fragment exists only after the layout is inflated, so setGraph must follow
        // setContentView.
        setContentView(R.layout.finance_frame_activity)
        (supportFragmentManager.findFragmentById(R.id.finance_nav_host_fragment) as NavHostFragment).navController
            .setGraph(R.navigation.finance_nav_graph, intent.extras)

        setupSupportActionBar(true)

        findViewById<View>(R.id.brivolioTopToolbar).apply {
            findViewById<ViewFlipper>(R.id.toolbarViewFlipper).apply {
                // Moves the flipper past its first child before the title text is set.
                showNext()

                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.finance_entry_form_activity_title)
            }
        }
    }


    companion object {

        fun createIntent(context:Context, isFromVDP: Boolean = false): Intent {

            return Intent(context, FinanceEntryFormActivity::class.java).apply {
                // Together with SINGLE_TOP, an existing instance in the task is reused and the
                // activities above it are cleared.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra(FROM_VDP,isFromVDP)

            }

        }

        /**
         * Extra key that reaches the graph's start destination through intent.extras.
         */
        const val FROM_VDP = "isFromVDP"
    }

}
