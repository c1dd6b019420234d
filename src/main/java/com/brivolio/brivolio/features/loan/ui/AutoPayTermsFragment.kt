/*
 * Shows the auto-pay terms and consents layout with no logic of its own, and hides the soft
 * keyboard whenever it resumes.
 */
package com.brivolio.brivolio.features.loan.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase

class AutoPayTermsFragment : FragmentBase() {
    override val TAG = javaClass.simpleName

    override var fragmentName: String = "Auto Payment Terms Fragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.loan_terms_consents_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the back stack, so the keyboard is closed
        // each time this screen comes forward.
        changeKeyboardVisibility(false)
    }
}
