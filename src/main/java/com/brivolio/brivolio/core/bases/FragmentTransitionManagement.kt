/*
 * Lets a fragment ask its host activity to show the next fragment, optionally onto the back stack.
 */
package com.brivolio.brivolio.core.bases

import androidx.fragment.app.Fragment

/**
 * A host activity that shows the next fragment of a flow for its fragments.
 */
interface FragmentTransitionManagement {
    fun addFragment(fragment: Fragment, addToBackStack: Boolean)
}
