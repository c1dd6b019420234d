/*
 * Fragment that only inflates the one-time terms layout and hides the keyboard whenever it
 * resumes.
 */
package com.brivolio.brivolio.features.loan.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase

class OneTimeTermsFragment : FragmentBase() {

    override val TAG = javaClass.simpleName

    override var fragmentName = "One Time Terms Fragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.loan_onetime_terms_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only at creation, so coming back from a screen that
        // showed the keyboard also closes it.
        changeKeyboardVisibility(false)
    }

}
