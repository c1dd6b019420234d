/*
 * Maps the local facet filter state to the search request model and builds a copy with every
 * selection cleared. Group filters contribute their selected keys and range filters their range
 * requests, while the two optional payment ranges are folded into one finance object.
 */
package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFacetFilters
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterFinance
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters

//Convert local filters to search request object
fun SearchFacetFilters.toSearchFiltersRequest(): SearchFilters {
    // Monthly and down payment are nullable, unlike the other ranges, so their requests are built
    // only when the range is present.
    val monthlyPaymentRequest = monthlyPayment?.let { it.getRangeRequest() }
    val downPaymentRequest = downPayment?.let { it.getRangeRequest() }
    // Finance is only sent when at least one payment range is present
    val finance = if (downPaymentRequest == null && monthlyPaymentRequest == null) {
        null
    } else {
        // Only the max and isManualChange of each payment range are sent, and an absent range
        // leaves its pair null; for example, with only a monthly payment, the two down payment
        // fields are null.
        SearchFilterFinance(
            downPaymentRequest?.max,
            downPaymentRequest?.isManualChange,
            monthlyPaymentRequest?.max,
            monthlyPaymentRequest?.isManualChange
        )
    }
    // The positional null sits between named arguments, so it must stay in exactly this position
    // to match the constructor's parameter order.
    return SearchFilters(
        makes = makes.getMakesRequest(),
        features = features.getSelectedKeys(),
        fuelTypes = fuelTypes.getSelectedKeys(),
        bodyStyles = bodyStyles.getSelectedKeys(),
        driveTypes = driveTypes.getSelectedKeys(),
        transmissions = transmissions.getSelectedKeys(),
        exteriorColors = exteriorColors.getSelectedKeys(),
        cylinderCounts = cylinderCounts.getSelectedKeys(),
        null,
        mpg = mpg.getRangeRequest(),
        year = year.getRangeRequest(),
        price = price.getRangeRequest(),
        finance = finance,
        mileage = mileage.getRangeRequest()
    )
}

//Clear all filters selections
fun SearchFacetFilters.resetSelections(): SearchFacetFilters =
    SearchFacetFilters(
        null,
        makes = makes.resetMakesSelection(),
        features = features.resetSelection(),
        fuelTypes = fuelTypes.resetSelection(),
        bodyStyles = bodyStyles.resetSelection(),
        driveTypes = driveTypes.resetSelection(),
        transmissions = transmissions.resetSelection(),
        exteriorColors = exteriorColors.resetSelection(),
        cylinderCounts = cylinderCounts.resetSelection(),
        mpg = mpg.resetRange(),
        year = year.resetRange(),
        price = price.resetRange(),
        monthlyPayment = monthlyPayment?.let { it.resetRange() },
        downPayment = downPayment?.let { it.resetRange() },
        mileage = mileage.resetRange(),
        null,
        null
    )
