/*
 * Declares a FragmentBase subclass with no behaviour beyond its fixed name and tag.
 */
package com.brivolio.brivolio.features

import com.brivolio.brivolio.core.bases.FragmentBase

class IntentFilterFragment : FragmentBase() {
    override val fragmentName: String = "IntentFilterFragment"
    override val TAG: String = "IntentFilter"
}
