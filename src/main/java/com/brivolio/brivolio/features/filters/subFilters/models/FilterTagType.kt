/*
 * Lists the tag categories that the financing combo and summaries switch on.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

enum class FilterTagType {
    Option,
    Year,
    Mileage,
    Price,
    MonthlyPayment,
    DownPayment,
    Mpg,
    Group,
    Combo
}
