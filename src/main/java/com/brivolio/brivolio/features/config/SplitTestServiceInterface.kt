/*
 * Contract for fetching split-test flag states, implemented by SplitTestService.
 */
package com.brivolio.brivolio.features.config

import io.reactivex.Single

interface SplitTestServiceInterface {
    fun getSplitTestInfo(flags: List<FeatureFlag>): Single<List<FeatureFlag>>
}
