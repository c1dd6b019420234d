/*
 * Sets the warranty page title on the action bar over warranty_details_activity. Unlike the frame
 * activities it adds no fragment in code, so the screens come from the layout itself.
 */
package com.brivolio.brivolio.features.warranty.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase

/**
 * The warranties of the current car, then a dealer search (warranty_nav_graph).
 */
class WarrantyDetailsActivity : ActivityBase() {

    private val TAG = javaClass.simpleName
    override fun getTAG(): String {
        return TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.warranty_details_activity)
        setupSupportActionBar(true)
        switchToTitleView(getString(R.string.warranty_page_title))
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, WarrantyDetailsActivity::class.java)
        }
    }
}
