/*
 * Hosts the order-cancellation flow in one frame container. It starts with the warning fragment,
 * lets fragments swap in the next screen through replaceFragment, and sends back presses to the
 * success screen so that screen can set the result itself. The toolbar's view flipper is advanced
 * to its next child before the title is set.
 */
package com.brivolio.brivolio.features.documentSign.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase

class CancelOrderActivity : ActivityBase() {

    private val TAG = CancelOrderActivity::class.java.simpleName

    override fun getTAG(): String  = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frame_activity)

        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing fragment, and adding again would stack a second warning screen in the
        // frame.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.frame, CancelOrderWarnFragment())
                    .commit()
        }

        setupSupportActionBar(showBackButton = true)
        // Moves the flipper one child forward before the title text is written on the next line.
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper).showNext()
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper).findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.cancel_order_page_title)
    }

    override fun onBackPressed() {
        // The first fragment in the frame decides back handling: the success screen sets the
        // result and finishes on its own, and anything else gets the default back behaviour.
        val fragment = supportFragmentManager.fragments[0]
        fragment?.let {
            when(fragment) {
                is CancelSuccessFragment -> {
                    fragment.onBackPressed()
                }
                else ->{
                    super.onBackPressed()
                }
            }
        } ?: super.onBackPressed()
    }

    /**
     * Shows the next screen of the cancellation in place of the current one.
     */
    fun replaceFragment(fragment: Fragment, addToBackStack: Boolean) {
        // replace removes whatever the frame holds; with addToBackStack false, back press cannot
        // return to the replaced screen, which is how the warning screen hands over to the success
        // screen.
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.frame, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, CancelOrderActivity::class.java)
    }
}
