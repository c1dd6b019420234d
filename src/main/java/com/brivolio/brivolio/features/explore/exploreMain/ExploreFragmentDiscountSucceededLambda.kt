/*
 * Updates the discount banner from a loaded discount model. It shows the banner only when the
 * Black Friday discount flag is set, and picks the banner text from the restricted-state flag.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.config.DiscountAvailabilityModel

internal class ExploreFragmentDiscountSucceededLambda(
    private val observer: ExploreFragmentDiscountObserver
) : Function1<DiscountAvailabilityModel, Unit> {
    override fun invoke(it: DiscountAvailabilityModel) {
        // For example, hasBlackFridayDiscount true with isDiscountRestrictedState true shows the
        // banner with the cashback text. With the restricted flag false it shows the discount
        // text, and with the discount flag false it hides the banner whatever the other flag is.
        if (it.hasBlackFridayDiscount) {
            observer.fragment.requireView()
                .findViewById<ConstraintLayout>(R.id.discountBanner).visibility =
                View.VISIBLE

            // The text is set on every visible update, so a change in the restricted flag alone is
            // reflected on the next emission.
            if (it.isDiscountRestrictedState) {
                observer.fragment.requireView().findViewById<TextView>(R.id.bfSaleText).text =
                    observer.fragment.resources.getString(
                        R.string.explore_black_friday_sale_cashback
                    )
            } else {
                observer.fragment.requireView().findViewById<TextView>(R.id.bfSaleText).text =
                    observer.fragment.resources.getString(
                        R.string.explore_black_friday_sale_discount
                    )
            }
        } else {
            // The banner is hidden here too, so a later emission without the discount also removes
            // a banner shown earlier.
            observer.fragment.requireView()
                .findViewById<ConstraintLayout>(R.id.discountBanner).visibility =
                View.GONE
        }
    }
}
