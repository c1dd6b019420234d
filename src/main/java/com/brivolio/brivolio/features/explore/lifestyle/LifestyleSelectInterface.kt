/*
 * The tap callback that LifestyleAdapter calls with the tapped card's lifestyle.
 */
package com.brivolio.brivolio.features.explore.lifestyle

interface LifestyleSelectInterface {
    fun onLifestyleSelect(lifestyle: LifestyleSearch)
}
