/*
 * Hosts RecallsListFragment in the shared frame layout under an action bar. Unlike the other frame
 * activities it sets no title here, and createIntent adds no extras.
 */
package com.brivolio.brivolio.features.recall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase

/**
 * The recalls of the current car (RecallsListFragment, which titles the bar itself).
 */
class RecallsListActivity : ActivityBase() {

    private val TAG = javaClass.simpleName
    override fun getTAG(): String {
        return TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frame_activity)
        setupSupportActionBar(true)
        // Added once: a recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.frame, RecallsListFragment()).commit()
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, RecallsListActivity::class.java)
        }
    }
}
