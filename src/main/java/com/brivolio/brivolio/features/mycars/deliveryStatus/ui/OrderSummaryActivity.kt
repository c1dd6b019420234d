/*
 * Hosts OrderSummaryFragment.getInstance() in the shared frame layout under the order summary
 * title. createIntent adds no extras, and nothing in this activity sets a result itself.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase

/**
 * The order summary (OrderSummaryFragment). Finishes with RESULT_OK once the order is cancelled,
 * and with RESULT_FIRST_USER after the order went back into the purchase process.
 */
class OrderSummaryActivity : ActivityBase() {

    private val TAG = javaClass.simpleName
    override fun getTAG(): String {
        return TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frame_activity)
        setupSupportActionBar(true)
        switchToTitleView(getString(R.string.order_summary_page_title))
        // The fragment is added only on first creation; on recreation the restored fragment is
        // reused rather than duplicated.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.frame, OrderSummaryFragment.getInstance()).commit()
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, OrderSummaryActivity::class.java)
        }
    }
}
