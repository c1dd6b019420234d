// Stand-in for RxLifecycle2's RxFragment (the served one extends the pre-AndroidX support
// Fragment): the base fragment of the app's fragments, on the AndroidX Fragment.
package com.trello.rxlifecycle2.components.support

import androidx.fragment.app.Fragment

/**
 * Has no bindToLifecycle.
 */
open class RxFragment : Fragment()
