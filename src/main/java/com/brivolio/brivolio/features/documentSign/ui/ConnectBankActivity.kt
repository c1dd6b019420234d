package com.brivolio.brivolio.features.documentSign.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.bases.FragmentTransitionManagement

class ConnectBankActivity : ActivityBase(), FragmentTransitionManagement {
    override fun getTAG(): String = this::class.java.simpleName

    /** The landing's Get Started: the next step takes the frame. */
    override fun addFragment(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.frame, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frame_activity)

        val factory: FragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = factory.beginTransaction()
        // On a fresh start the plain let, not ?.let, runs even when the extra is missing, so the
        // landing fragment is always added and may receive a null purchase id. A recreated
        // activity keeps the fragments it had.
        if (savedInstanceState == null) {
            intent?.extras?.getString(EXTRA_PURCHASE_ID)
                .let { purchaseId ->
                    transaction.add(
                        R.id.frame,
                        ConnectBankLandingFragment.getInstance(purchaseId)
                    )
                        .commit()
                }
        }

        setupSupportActionBar(true)
        // Advances the toolbar flipper one child before the title text is set.
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper).showNext()
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper)
            .findViewById<TextView>(R.id.toolbarTitle).text =
            getString(R.string.connect_bank_page_title)
    }


    companion object {
        const val EXTRA_PURCHASE_ID = "EXTRA_PURCHASE_ID"

        /**
         * Stores the id under EXTRA_PURCHASE_ID, the key onCreate reads back; starting the
         * activity another way leaves the id null.
         */
        fun createIntent(context: Context, purchaseId: String) : Intent {
            return Intent(context, ConnectBankActivity::class.java).also {
                it.putExtra(EXTRA_PURCHASE_ID, purchaseId)
            }
        }
    }

}
