/*
 * A fragment with no screen of its own that redirects on every resume, choosing the destination
 * from the login state at that moment.
 */
package com.brivolio.brivolio.features.account.ui

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.brivolio.brivolio.core.bases.FragmentBase

/**
 * The account tab (navigation_account): opens my account for a signed-in user and the sign-in or
 * create-account choice otherwise, and gives its place to the screen it opens.
 */
class AccountFragment : FragmentBase() {
    override val TAG: String = javaClass.simpleName
    override val fragmentName = "Account Fragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen it opens logs itself.
        shouldLogOnResume = false
    }

    override fun onResume() {
        super.onResume()
        // Because the login check runs on each resume, logging in or out between visits changes
        // where the next visit lands.
        findNavController().navigate(
            if (isLoggedIn()) AccountFragmentDirections.actionNavigationAccountToMyAccountDest()
            else AccountFragmentDirections.actionNavigationAccountToAuthSelectDest()
        )
    }
}
