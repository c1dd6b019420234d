/*
 * Hosts DocumentStatusFragment in a single-frame layout under the shared top toolbar. onCreate
 * adds the fragment only on a fresh start, then enables the action bar, advances the toolbar's
 * flipper and writes the page title into it; createIntent builds the launch intent.
 */
package com.brivolio.brivolio.features.documentSign.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase

class DocumentStatusActivity : ActivityBase() {

    private val TAG = javaClass.simpleName
    override fun getTAG(): String {
        return TAG
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frame_activity)
        // On re-creation the fragment manager restores the earlier fragment itself, so adding here
        // too would put a second copy in the frame.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.frame, DocumentStatusFragment.getInstance()).commit()
        setupSupportActionBar(true)
        // Moves the flipper one child forward from the child shown at inflation.
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper).showNext()
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper)
            .findViewById<TextView>(R.id.toolbarTitle).setText(getString(R.string.document_status_page_title))
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, DocumentStatusActivity::class.java)
        }
    }
}
