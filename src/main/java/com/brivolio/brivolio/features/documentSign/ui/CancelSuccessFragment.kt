/*
 * Shows the cancellation success screen. Both the explore button and a back press forwarded by
 * CancelOrderActivity mark the hosting activity's result RESULT_OK and finish it. The caller can
 * therefore tell a completed cancellation apart from leaving through the warning screen's back
 * button.
 */
package com.brivolio.brivolio.features.documentSign.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.google.android.material.button.MaterialButton

class CancelSuccessFragment : FragmentBase() {

    override val TAG = CancelSuccessFragment::class.java.simpleName
    override var fragmentName = "Cancel Success Fragment"

    companion object {
        fun newInstance(): CancelSuccessFragment = CancelSuccessFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.opd_cancel_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    private fun setupClickListeners() {

        requireView().findViewById<MaterialButton>(R.id.exploreButton).setOnClickListener {
            setResultAndFinish()
        }
    }

    /**
     * Not a framework override; CancelOrderActivity.onBackPressed calls it when this fragment is
     * first in the frame.
     */
    fun onBackPressed() {
        setResultAndFinish()
    }

    private fun setResultAndFinish() {
        // Both calls are skipped when the fragment has no activity, for example after it is
        // detached.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }
}
