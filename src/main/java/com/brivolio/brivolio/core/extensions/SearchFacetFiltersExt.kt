package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFacetFilters
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterFinance
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters

//Convert local filters to search request object
fun SearchFacetFilters.toSearchFiltersRequest(): SearchFilters {
    // An absent payment range gives a null request. The other ranges are always converted.
    val monthlyPaymentRequest = monthlyPayment?.let { getRangeRequest(it) }
    val downPaymentRequest = downPayment?.let { getRangeRequest(it) }
    // Finance is only sent when at least one payment range is present
    val finance = if (downPaymentRequest == null && monthlyPaymentRequest == null) {
        null
    } else {
        // Only the max and manual-change flag of each payment range are sent.
        SearchFilterFinance(
            downPaymentRequest?.max,
            downPaymentRequest?.isManualChange,
            monthlyPaymentRequest?.max,
            monthlyPaymentRequest?.isManualChange
        )
    }
    // The unnamed null is positional, so it must stay in this slot.
    return SearchFilters(
        categorizedMakes = getMakesRequest(makes),
        feature = getSelectedKeys(features),
        fuelType = getSelectedKeys(fuelTypes),
        bodyStyle = getSelectedKeys(bodyStyles),
        driveType = getSelectedKeys(driveTypes),
        transmission = getSelectedKeys(transmissions),
        exteriorColor = getSelectedKeys(exteriorColors),
        cylinderQuantity = getSelectedKeys(cylinderCounts),
        null,
        mpg = getRangeRequest(mpg),
        year = getRangeRequest(year),
        price = getRangeRequest(price),
        finance = finance,
        odometer = getRangeRequest(mileage)
    )
}

//Clear all filters selections
fun SearchFacetFilters.resetSelections(): SearchFacetFilters =
    SearchFacetFilters(
        null,
        makes = resetMakesSelection(makes),
        features = resetSelection(features),
        fuelTypes = resetSelection(fuelTypes),
        bodyStyles = resetSelection(bodyStyles),
        driveTypes = resetSelection(driveTypes),
        transmissions = resetSelection(transmissions),
        exteriorColors = resetSelection(exteriorColors),
        cylinderCounts = resetSelection(cylinderCounts),
        mpg = resetRange(mpg),
        year = resetRange(year),
        price = resetRange(price),
        monthlyPayment = monthlyPayment?.let { resetRange(it) },
        downPayment = downPayment?.let { resetRange(it) },
        mileage = resetRange(mileage),
        null,
        null
    )
