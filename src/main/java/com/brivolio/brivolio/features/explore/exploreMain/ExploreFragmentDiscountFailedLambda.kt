/*
 * Hides the discount banner when the discount-availability load fails, ignoring the error text.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivolio.brivolio.R

internal class ExploreFragmentDiscountFailedLambda(
    private val observer: ExploreFragmentDiscountObserver
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // requireView means this must run while the fragment's view exists.
        observer.fragment.requireView()
            .findViewById<ConstraintLayout>(R.id.discountBanner).visibility =
            View.GONE
    }
}
