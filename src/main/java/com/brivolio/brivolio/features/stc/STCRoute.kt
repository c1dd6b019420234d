/*
 * Pairs each route constant with the path string held in its route property.
 */
package com.brivolio.brivolio.features.stc

enum class STCRoute(val route: String) {
    sellToBrivolioLoad("sell-my-car"),
    login("account/login"),
    cars("cars"),
    purchase("purchase"),
    covid("faq/covid-19"),
    reviews("reviews"),
    unknown(""),
}
