package com.brivolio.brivolio.features.config

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

/***
 *
 * Response model for the feature flags request
 */
data class FeatureFlagResponse (
    @SerializedName("data")
    val featureFlags :List<FeatureFlag>
) : ApiBaseModel()
