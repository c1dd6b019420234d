/*
 * Maps sort choices between enum constants, display labels and request values. Each constant holds
 * a label and a mutable selected flag. optionValue turns a label into its space-free request form,
 * and instance parses either form back into a constant while setting its flag. Enum constants are
 * single shared instances, so selected acts as global state: setting it through instance changes
 * it for every holder of that constant.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

@Suppress("EnumEntryName")
enum class SearchResultSortOption(val option:String, var selected: Boolean) {
    Recommended("RECOMMENDED", false),
    NewestInventory("NEWEST INVENTORY", false),
    HighestPrice("HIGHEST PRICE", false),
    LowestPrice("LOWEST PRICE", false),
    LowestMileage("LOWEST MILEAGE", false),
    MakeAndModel("MAKE AND MODEL", false),
    NewestYear("NEWEST YEAR", false),
    Other("OTHER", false);

    /**
     * Strips spaces from the label, so HighestPrice gives "HIGHESTPRICE" and Other gives "OTHER".
     * Recommended is special-cased to "MOSTPOPULAR", the value instance also accepts.
     */
    val optionValue: String get() {
        if(this == Recommended){
            return "MOSTPOPULAR"
        }
        return option.replace(" ", "", true)
    }

    companion object{
        /**
         * Matching is exact and case-sensitive; "MOST POPULAR" is also accepted for Recommended.
         * For every constant, instance(c.optionValue, s) returns c, so the two members round-trip.
         */
        fun instance(option: String, selected: Boolean):SearchResultSortOption{
            return when(option){
                "RECOMMENDED" -> {
                    Recommended.selected = selected
                    Recommended
                }
                "MOSTPOPULAR" -> {
                    Recommended.selected = selected
                    Recommended
                }
                "MOST POPULAR" -> {
                    Recommended.selected = selected
                    Recommended
                }
                "NEWEST INVENTORY" -> {
                    NewestInventory.selected = selected
                    NewestInventory
                }
                "NEWESTINVENTORY" -> {
                    NewestInventory.selected = selected
                    NewestInventory
                }
                "HIGHEST PRICE" -> {
                    HighestPrice.selected = selected
                    HighestPrice
                }
                "HIGHESTPRICE" -> {
                    HighestPrice.selected = selected
                    HighestPrice
                }
                "LOWEST PRICE" -> {
                    LowestPrice.selected = selected
                    LowestPrice
                }
                "LOWESTPRICE" -> {
                    LowestPrice.selected = selected
                    LowestPrice
                }
                "LOWEST MILEAGE" -> {
                    LowestMileage.selected = selected
                    LowestMileage
                }
                "LOWESTMILEAGE" -> {
                    LowestMileage.selected = selected
                    LowestMileage
                }
                "NEWEST YEAR" -> {
                    NewestYear.selected = selected
                    NewestYear
                }
                "NEWESTYEAR" -> {
                    NewestYear.selected = selected
                    NewestYear
                }
                "MAKEANDMODEL" -> {
                    MakeAndModel.selected = selected
                    MakeAndModel
                }
                "MAKE AND MODEL" -> {
                    MakeAndModel.selected = selected
                    MakeAndModel
                }
                else -> {
                    Other
                }
            }
        }
    }
}
