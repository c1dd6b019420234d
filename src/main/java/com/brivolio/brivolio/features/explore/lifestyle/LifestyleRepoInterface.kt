/*
 * Declares the lifestyle source; subscribers should expect one or two emissions.
 */
package com.brivolio.brivolio.features.explore.lifestyle

import io.reactivex.Observable

interface LifestyleRepoInterface {
    /**
     * The cached lifestyles first, when there are any, then the fetched ones.
     */
    fun lifestyleSearchInfo(): Observable<LifestyleSearchModel>
}
