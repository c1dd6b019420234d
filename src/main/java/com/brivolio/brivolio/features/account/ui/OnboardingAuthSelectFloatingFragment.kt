/*
 * Lets the user choose between creating an account and signing in, each started as an activity for
 * result. When that activity returns, the fragment passes an outcome to its host activity and then
 * finishes the host. As on the account screen, a host that implements ViewFlipperToolbar shows the
 * account title until onDestroyView.
 */
package com.brivolio.brivolio.features.account.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
import com.google.android.material.button.MaterialButton

class OnboardingAuthSelectFloatingFragment: FragmentBase() {

    override val TAG = this::class.java.simpleName

    override var fragmentName = "Onboarding Auth Select Floating Fragment"

    // region View Setup

    private var toolbarDelegate: ViewFlipperToolbar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (this.activity as? ViewFlipperToolbar)?.also { toolbarDelegate = it }?.switchToTitleView(getString(R.string.account_title))

        return inflater.inflate(R.layout.onboarding_auth_select_floating_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupClickListeners()
    }

    override fun onDestroyView() {
        toolbarDelegate?.switchToLogo()
        super.onDestroyView()
    }

    fun setupClickListeners() {
        requireView().findViewById<MaterialButton>(R.id.authSelectCreateAccountButton).setOnClickListener {
            // If the fragment is detached, context is null and the tap starts nothing.
            context?.let {
                startActivityForResult(
                    CreateAccountActivity.createIntent(it),
                    CreateAccountActivity.REQUEST_CODE_SIGNUP
                )
            }
        }

        requireView().findViewById<MaterialButton>(R.id.authSelectSignInButton).setOnClickListener {
            context?.let {
                startActivityForResult(
                    AccountSignInActivity.createIntent(it),
                    AccountSignInActivity.REQUEST_CODE_LOGIN
                )
            }
        }
    }

    /**
     * Every returned result finishes the host, including cancelled or unrelated ones. A successful
     * sign-up sets RESULT_OK with EXTRA_NEW_USER true, a successful sign-in sets RESULT_OK with no
     * data, and any other result leaves the host's result unset.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CreateAccountActivity.REQUEST_CODE_SIGNUP && resultCode == Activity.RESULT_OK) {
            val result = Intent().apply {
                putExtra("EXTRA_NEW_USER", true)
            }
            activity?.setResult(Activity.RESULT_OK, result)
        } else if (requestCode == AccountSignInActivity.REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            activity?.setResult(Activity.RESULT_OK)
        }
        activity?.finish()
    }

}
