/*
 * Named scope ids and qualifiers, plus a default scope id; every entry uses the same string for
 * both.
 */
package com.brivolio.brivolio.core.dataHolder

val ScopeDefaultId = "BrivolioDefaultScope"

enum class ViewModelScope(val scopeId: String, val scopeQualifier: String) {
    Dashboard("dashboard", "dashboard"),
    Loan("loans", "loans"),
    SearchFilters("searchFilters", "searchFilters"),
    SearchResults("searchResults", "searchResults"),
    VDP("vdp", "vdp"),
    Main("main", "main"),
    MyCars("myCars", "myCars"),
    SCAN("scan", "scan"),
    VERIFICATION("verification", "verification")

}
