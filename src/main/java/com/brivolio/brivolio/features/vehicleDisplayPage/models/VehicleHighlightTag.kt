/*
 * Pairs each vehicle highlight with a drawable resource and a display name. Each constant's icon
 * is fixed at compile time, while its name can be changed at runtime.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.brivolio.brivolio.R

/**
 * tagName is a var on enum singletons, so assigning it on a constant changes what every reader of
 * that constant sees across the process. Every constant starts with the same empty name, so a name
 * has to be assigned before it can tell tags apart.
 */
enum class VehicleHighlightTag(val resourceId: Int, var tagName: String) {
    SingleOwner(R.drawable.ic_highlight_single_owner, ""),
    FiveStarFrontCrashRating(R.drawable.ic_highlight_single_owner, ""),
    NewBrakePads(R.drawable.ic_highlight_brake, ""),
    RareFeatures(R.drawable.ic_highlight_rare_features, ""),
    GasSavings(R.drawable.ic_highlight_gas_savings, ""),
    ZeroEmissions(R.drawable.ic_highlight_zero_emissions, ""),
    AccidentFree(R.drawable.ic_highlight_accident_free, ""),
    FiveStarSideCrashRating(R.drawable.ic_highlight_5star_side, ""),
    LoadedWithOptions(R.drawable.ic_highlight_loaded_with_options, ""),
    PopularVehicle(R.drawable.ic_highlight_popular, ""),
    /**
     * TopDeal and KeepMovingPrice use the same drawable, so the icon alone cannot tell them apart.
     */
    TopDeal(R.drawable.ic_highlight_great_deal, ""),
    CommutersDream(R.drawable.ic_highlight_comuter, ""),
    StellarSafetyRatings(R.drawable.ic_highlight_stellar_safety_ratings, ""),
    NewTires(R.drawable.ic_highlight_new_tires, ""),
    TopTrimVersion(R.drawable.ic_highlight_top_trim, ""),
    LowerMileage(R.drawable.ic_highlight_low_mileage, ""),
    UniqueColor(R.drawable.ic_highlight_color, ""),
    FamilySized(R.drawable.ic_highlight_family, ""),
    TechCentric(R.drawable.ic_highlight_techcentric, ""),
    BudgetFriendly(R.drawable.ic_highlight_budget_friendly, ""),
    JustLikeNew(R.drawable.ic_highlight_like_new, ""),
    KeepMovingPrice(R.drawable.ic_highlight_great_deal, ""),
    Unknown(R.drawable.ic_highlight_brivolio_certified, "")
}
