/*
 * Retrofit API that posts feature flags and returns the split-test response as a Single.
 */
package com.brivolio.brivolio.features.config

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface SplitTestCalls {

    @POST("mobile/consumer/api/v1/splittest")
    fun getSplitTestInfo(@Body requestBody: List<FeatureFlag>): Single<FeatureFlagResponse>
}
