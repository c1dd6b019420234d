package com.brivolio.brivolio.features.explore.finance.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase

/**
 * Hosts the congrats_frame_activity layout, which contains the congratulations screen, and sets up
 * a support action bar with a back button through ActivityBase.
 */
class CongratulationsActivity : ActivityBase() {

    /**
     * Returned by getTAG to satisfy ActivityBase's abstract accessor.
     */
    private val TAG = javaClass.simpleName

    override fun getTAG(): String {
        return TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.congrats_frame_activity)

        setupSupportActionBar(showBackButton = true)

        // Setup toolbar
        findViewById<View>(R.id.brivolioTopToolbar)
            .findViewById<ViewFlipper>(R.id.toolbarViewFlipper)
            .showNext()
        // The title TextView is looked up inside the flipper and set to the finance terms string.
        findViewById<View>(R.id.brivolioTopToolbar)
            .findViewById<ViewFlipper>(R.id.toolbarViewFlipper)
            .findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.finance_terms)
    }
}
